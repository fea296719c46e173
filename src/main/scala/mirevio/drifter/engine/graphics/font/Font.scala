/*
 * Draws single characters as textured quads cut from a font texture atlas, taking glyph metrics
 * from a FontType that FontTypes loads and caches per path.
 */
package mirevio.drifter.engine.graphics.font

import mirevio.drifter.engine.math.geom.Vector2
import mirevio.drifter.engine.Resource
import org.lwjgl.opengl.GL11._

class Font (path : String) extends Resource {
  var fontType = FontTypes.fontType(path)

  def draw(v: Vector2, character: Int) {
    val glyph = fontType.glyphs(character)
    glPushMatrix()
    fontType.texture.bind()
    glTranslated(v.x, v.y, 0)
    glBegin(GL_QUADS)

    // Pixel positions in the atlas become 0–1 texture coordinates by dividing by the atlas size,
    // so x = 32 and width 16 in a 256-wide atlas give left 0.125 and right 0.1875.
    val left: Double = glyph.x / fontType.size.x
    val top: Double = glyph.y / fontType.size.y
    val right: Double = (glyph.x + glyph.width) / fontType.size.x
    val bottom: Double = (glyph.y + glyph.height) / fontType.size.y

    glTexCoord2d(left, top)
    glVertex2d(0, 0)
    glTexCoord2d(left, bottom)
    glVertex2d(0, glyph.height)
    glTexCoord2d(right, bottom)
    glVertex2d(glyph.width, glyph.height)
    glTexCoord2d(right, top)
    glVertex2d(glyph.width, 0)
    glEnd()
    glPopMatrix()
  }

  def lineHeight = fontType.lineHeight

  def glyph(c: Int) = fontType.glyphs(c)
}
