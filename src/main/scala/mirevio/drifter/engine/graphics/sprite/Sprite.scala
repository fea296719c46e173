/*
 * Draws one frame of a sprite-sheet texture as a textured quad in OpenGL immediate mode. Frames
 * are numbered row by row across the sheet. The companion object's flag, rotation and scale are
 * shared by every sprite's draw.
 */
package mirevio.drifter.engine.graphics.sprite

import mirevio.drifter.engine.Resource
import mirevio.drifter.engine.math.geom.Vector2
import org.lwjgl.opengl.GL11

import scala.math._

object Sprite {

  /**
   * When true, draw applies only the translation and skips scale and rotation.
   */
  var static = false

  var rotation = 0.0
  /**
   * Multiplies scale, so a 32-pixel frame spans one unit.
   */
  var mainScale = 1 / 32.0
  var scale = new Vector2(1.0, 1.0)

  def totalScale = scale * mainScale
}

class Sprite(val _textureName: String, val _frameWidth: Int, val _frameHeight: Int, val _frames: Int)
  extends Resource {
  def textureName = _textureName
  def frameWidth = _frameWidth
  def frameHeight = _frameHeight
  def frames = _frames

  var texture: Texture = Textures.texture(textureName)

  /**
   * With a 128-wide sheet and 32-wide frames, xFrames is 4, so frame 5 starts at x 32 and, through
   * frameY, at row 1 (y 32 for 32-high frames).
   */
  def frameX(frame: Int) = frame % xFrames * size.x

  def frameY(frame: Int) = frame / xFrames * size.y

  /**
   * Converts pixels to 0..1 texture coordinates.
   */
  def textureX(x: Double) = x / texture.width

  def textureY(y: Double) = y / texture.height

  def degToRad(deg: Double): Double = deg / 180.0 * Pi
  def radToDeg(rad: Double): Double = rad / Pi * 180.0

  /**
   * Render this sprite using OpenGL
   * @param v origin
   * @param frame Frame to draw
   */
  def draw(v: Vector2, frame: Int): Unit = {
    // The push/pop pair keeps this sprite's transforms from affecting later drawing.
    GL11.glPushMatrix()
    texture.bind()
    GL11.glTranslated(v.x + (if (xFlip) size.x else 0), v.y - (if (yFlip) size.y else 0), 0)

    import Sprite._

    if (!static) {
      GL11.glScaled(totalScale.x, totalScale.y, 0)
      // These steps rotate the quad about its own centre, reading Sprite.rotation as radians.
      GL11.glTranslated(size.x, size.y, 0.0f)
      GL11.glRotated(radToDeg(rotation), 0.0f, 0.0f, 1.0f)
      GL11.glTranslated(-size.x / 2, -size.y / 2, 0.0f)
    }

    GL11.glBegin(GL11.GL_QUADS)

    val texLeft = textureX(frameX(frame))
    val texTop = textureY(frameY(frame))
    val texRight = texLeft + textureX(size.x)
    val texBottom = texTop + textureY(size.y)

    GL11.glTexCoord2d(texLeft, texTop)
    GL11.glVertex2d(0.0, 0.0)
    GL11.glTexCoord2d(texLeft, texBottom)
    GL11.glVertex2d(0.0, size.y)
    GL11.glTexCoord2d(texRight, texBottom)
    GL11.glVertex2d(size.x, size.y)
    GL11.glTexCoord2d(texRight, texTop)
    GL11.glVertex2d(size.x, 0.0)

    GL11.glEnd()

    GL11.glPopMatrix()
  }

  var xFlip: Boolean = false
  var yFlip: Boolean = false

  /**
   * This is read once from texture.width, so the width must be set before the sprite is built.
   */
  var xFrames: Int = texture.width / frameWidth

  var size = new Vector2(frameWidth, frameHeight)
}
