/*
 * Loads classpath images into OpenGL textures and caches them by path string, so repeated requests
 * for one path return the same Texture; loadTexture decodes the image and uploads it, which needs
 * a current GL context.
 */
package mirevio.drifter.engine.graphics.sprite

import javax.imageio.ImageIO
import org.lwjgl.BufferUtils
import org.lwjgl.opengl.GL11._

object Textures {
  /**
   * Keyed by the exact path string, so each image is loaded once.
   */
  private var table: Map[String, Texture] = Map()

  def texture(path: String): Texture = {
    if (!table.contains(path)) {
      table += (path -> loadTexture(path))
    }
    table(path)
  }

  /**
   * Load an image from the classpath into an RGBA GL texture.
   */
  private def loadTexture(path: String): Texture = {
    val image = ImageIO.read(getClass.getClassLoader.getResource(path))
    val width = image.getWidth
    val height = image.getHeight

    val pixels = BufferUtils.createByteBuffer(width * height * 4)
    // getRGB gives packed ARGB ints, and each is rewritten as R, G, B, A bytes, so 0x80FF0000
    // becomes FF 00 00 80, the order GL_RGBA with GL_UNSIGNED_BYTE reads.
    image.getRGB(0, 0, width, height, null, 0, width).foreach(argb =>
      pixels.put((argb >> 16).toByte).put((argb >> 8).toByte).put(argb.toByte).put((argb >> 24).toByte))
    pixels.flip()

    val texture = new Texture(GL_TEXTURE_2D, glGenTextures())
    // Binding first makes the parameter and image calls below apply to this texture.
    texture.bind()
    glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST)
    glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST)
    glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, pixels)
    texture.width = width
    texture.height = height
    texture
  }
}
