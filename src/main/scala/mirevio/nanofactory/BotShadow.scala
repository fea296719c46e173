/*
 * Draws the bot's shadow as a half-transparent black circle and resets its own depth on every
 * render. With nothing held, the circle sits at the bot's display position offset by (1, 2). It is
 * raised by the lift of any Grabber in the bot's cell. While cargo is carried, it is drawn at the
 * cargo's origin, and depth follows that cargo's lift.
 */
package mirevio
package nanofactory

import drifter.engine.entity.Entity
import drifter.engine.math.geom.Vector2
import drifter.engine.graphics.Draw
import drifter.engine.graphics.Color._

object BotShadow extends Entity {
  override def init() {
    depth = -0.1
  }

  override def render() {
    Draw.setColor(BLACK, 0.5)
    if(Bot.cargo == null) {
      if(Grid.map.contains(Bot.position)) {
        Grid.map(Bot.position) match {
          case grabber:Grabber => {
            Draw.circle(Bot.displayPosition + new Vector2(1, 2) - new Vector2(0, grabber.lift), 0.5, false)
            // Depth is the negated lift less 0.1, so it changes as the grabber rises.
            depth = -grabber.lift - 0.1
          }
          case _ => {
            Draw.circle(Bot.displayPosition + new Vector2(1, 2), 0.5, false)
            depth = -0.1
          }
        }
      } else {
        Draw.circle(Bot.displayPosition + new Vector2(1, 2), 0.5, false)
        depth = -0.1
      }
    } else {
      Draw.circle(Bot.cargo.origin + 1, 0.5, false)
      depth = -Bot.cargo.lift - 0.1
    }
  }

  override def update() {
  }

  def bounds = null
  def origin = null
}
