/*
 * Wraps an OpenGL texture target and ID for binding; width and height start at zero.
 */
package mirevio.drifter.engine.graphics.sprite

import org.lwjgl.opengl.GL11

class Texture(val _target: Int, val _textureID: Int) {
  def target = _target
  def textureID = _textureID

  def bind(): Unit = {
    GL11.glBindTexture(target, textureID)
  }

  var width, height = 0
}
