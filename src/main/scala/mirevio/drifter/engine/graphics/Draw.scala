/*
 * Immediate-mode OpenGL drawing helpers for shapes, lines and text at positions given as Vector2.
 * Each shape call runs between setupDraw and cleanupDraw, so its translation is undone afterwards
 * and it draws with no 2D texture bound. Colour set through setColor stays in OpenGL state and
 * applies to every later call. push, pop, translate, rotate and scale change the shared matrix
 * outside that wrapping. Text calls advance a pen along x using the Font's glyph metrics and
 * kerning.
 */
package mirevio.drifter.engine.graphics

import font.Font
import mirevio.drifter.engine.math.geom.Vector2
import org.lwjgl.opengl.GL11._
import sprite.Sprite

object Draw {
  def sprite(sprite : Sprite, v : Vector2, frame : Int) {
    setupDraw()
    sprite.draw(v, frame)
    cleanupDraw()
  }

  def rect(position : Vector2, size : Vector2, outline : Boolean) {
    setupDraw()
    // The translation happens inside the pushed matrix, so the vertices below run from (0,0) to
    // size and the offset does not leak into later draws.
    translate(position)
    if(outline) {
      glBegin(GL_LINE_LOOP)
    }else {
      glBegin(GL_QUADS)
    }
    glVertex2d(0,0)
    glVertex2d(0, size.y)
    glVertex2d(size.x, size.y)
    glVertex2d(size.x, 0)
    glEnd()
    cleanupDraw()
  }

  def polygon(outline: Boolean, vectors : Vector2*) {
    setupDraw()
    if(outline) {
      glBegin(GL_LINE_LOOP)
    }else {
      glBegin(GL_TRIANGLE_STRIP)
    }
    vectors.foreach {
      v =>
        glVertex2d(v.x, v.y)
    }
    glEnd()
    cleanupDraw()
  }

  def circle(v : Vector2, _r : Double, outline : Boolean) {
    // A negative radius is clamped to 0, which collapses every vertex onto the centre.
    val r = math.max(0, _r)
    setupDraw()
    glTranslated(v.x, v.y, 0)
    if(outline) {
      glBegin(GL_LINE_LOOP)
    }else {
      glBegin(GL_TRIANGLE_FAN)
    }
    // 20 segments around the circle
    Range.Double(0, math.Pi * 2, math.Pi*2/20).foreach{i =>
      // Steps of 2π/20 place the first vertex at (0, r) relative to the centre, so r = 10 gives
      // (0, 10), then about (3.09, 9.51).
      glVertex2d(math.sin(i) *r, math.cos(i) * r)
    }
    glEnd()
    cleanupDraw()
  }

  def line(a: Vector2, b: Vector2) {
    setupDraw()
    glBegin(GL_LINES)
    glVertex2d(a.x, a.y)
    glVertex2d(b.x, b.y)
    glEnd()
    cleanupDraw()
  }

  def setColor(r : Double, g : Double, b : Double) {
    glColor4d(r, g, b, 1)
  }

  def setColor(c : Color) {
    setColor(c.r, c.g, c.b, 1)
  }

  def setColor(r : Double, g : Double, b : Double, a : Double) {
    glColor4d(r, g, b, a)
  }

  def setColor(c : Color, a : Double) {
    setColor(c.r, c.g, c.b, a)
  }

  def rotate(rotation: Double) {
    glRotated(rotation, 0, 0, 1)
  }

  def translate(position: Vector2) {
    glTranslated(position.x, position.y, 0)
  }

  def scale(x: Double, y: Double, z: Double) {
    glScaled(x, y, z)
  }

  private def setupDraw() {
    glPushMatrix()
    glBindTexture(GL_TEXTURE_2D, 0)
  }

  private def cleanupDraw() {
    glPopMatrix()
  }

  def push() {
    glPushMatrix()
  }

  def pop() {
    glPopMatrix()
  }

  /**
   * Each glyph is drawn at the pen position plus its own offsets, then the pen moves by xAdvance
   * plus the kerning for the next character, so "AV" with advance 10 and kerning -2 puts V at tX +
   * 8.
   */
  def string(v: Vector2, string: String, font : Font) {
    var tX = v.x
    val chars = string.toCharArray
    (0 until chars.length).foreach {
      i =>
        val c = chars(i)
        val g = font.glyph(c)
        font.draw(Vector2(tX + g.xOffset, v.y + g.yOffset), c)
        tX += g.xAdvance
        if(i < chars.length-1) {
          val kerning = g.kerning(chars(i+1))
          tX += kerning
        }
    }
  }

  /**
   * Shifts the start left by half of stringWidth, so a 40-wide string starting from x = 100 begins
   * at x = 80.
   */
  def stringCentered(v: Vector2, str : String, font: Font) {
    string(v - Vector2(stringWidth(str, font)/2.0, 0), str, font)
  }

  /**
   * Sums the same xAdvance and kerning steps as string, leaving out per-glyph xOffset, so an empty
   * string measures 0.
   */
  def stringWidth(string : String, font: Font) : Double = {
    var width : Double = 0
    val chars = string.toCharArray
    (0 until chars.length).foreach{i =>
      val c = chars(i)
      val g = font.glyph(c)
      width += g.xAdvance
      if(i < chars.length-1) {
        val kerning = g.kerning(chars(i+1))
        width += kerning
      }
    }
    width
  }
}
