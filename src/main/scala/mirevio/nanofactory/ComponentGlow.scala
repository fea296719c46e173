/*
 * Draws an additive halo for one component, scaled by its glowPower and the factory pulses, and
 * marks itself dead once the component is null or dead.
 */
package mirevio.nanofactory

import mirevio.drifter.engine.entity.Entity
import mirevio.drifter.engine.graphics.{Color, Draw}
import org.lwjgl.opengl.GL11

class ComponentGlow(var component:Component) extends Entity{
  def init() {
    depth = -100.0
  }

  def origin: Null = null
  def bounds: Null = null

  def render() {
    Draw.push()

    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE)
    Draw.setColor(Color(0.8, 1.0, 1.0), component.glowPower * (0.06 + Nanofactory.pulseA*0.01 + Nanofactory.pulseB*0.01))
    Draw.sprite(component.glow, component.glowPosition - 7, 0)
    // Restores normal alpha blending so that later draws are not additive.
    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA)

    Draw.pop()
  }

  def update() {
    if(component == null || component.dead)
      dead = true
  }
}
