/*
 * Loads bitmap-font descriptions in a line-based text format from the classpath and caches the
 * resulting FontType per path. The fixed header lines come first in a set order (info, common,
 * page, char count), and are read by position rather than by key. Char and kerning lines follow in
 * any order. Kernings are held back until every glyph is read, then attached to their first glyph.
 */
package mirevio.drifter.engine.graphics.font

import mirevio.drifter.engine.math.geom.Vector2
import mirevio.drifter.engine.graphics.sprite.Textures
import io.Source
import scala.util.matching.Regex

object FontTypes {
  private var table: Map[String, FontType] = Map()

  def fontType(path: String): FontType = {
    var fontType: FontType = null
    // The first request for a path parses the file and stores it, and later requests return that
    // same FontType instance.
    if (!table.contains(path)) {
      fontType = loadFontType(path)
      table += (path -> fontType)
    } else {
      fontType = table(path)
    }
    fontType
  }

  /**
   * Load a font texture and data from the provided .fnt file
   * @param path path to a font on the classpath
   */
  def loadFontType(path: String): FontType = {
    val url = getClass.getClassLoader.getResource(path)
    val file = Source.fromURL(url)
    val source = file.getLines()

    // Splitting on either slash kind isolates the file name, so the texture path is resolved in
    // the font's own directory: "fonts/a.fnt" with texture "a.png" becomes "fonts/a.png".
    val parts = path.split("/|\\\\")
    val filePart = parts(parts.length - 1)

    // info line
    source.next()

    // read the common data
    val commonLine = source.next()
    val commonParts = commonLine.split("\\s+")

    // Fields are picked by index after splitting on whitespace, and the substring drops the key
    // prefix ("lineHeight=" is 11 characters, "scaleW=" and "scaleH=" are 7).
    val lineHeight = commonParts(1).substring(11).toInt
    val scaleX = commonParts(3).substring(7).toInt
    val scaleY = commonParts(4).substring(7).toInt

    // Page definition
    val pageLine = source.next()
    val pageParts = pageLine.split("\\s+")

    val textureName = pageParts(2).substring(5)

    val texture = Textures.texture(path.substring(0, path.length() - filePart.length) + textureName)

    var glyphs: Map[Int, Glyph] = Map()
    var kernings: List[Kerning] = List()

    // character count
    source.next()

    // A line is used only if it matches a whole pattern, and any other line is skipped without
    // error.
    while (source.hasNext) {
      val line = source.next()

      val charRegex = new Regex("char id=(\\d+) x=(\\d+) y=(\\d+) width=(\\d+) height=(\\d+) xoffset=(-?\\d+) yoffset=(-?\\d+) xadvance=(-?\\d+) page=(\\d+) chnl=(\\d+)")
      val kerningRegex = new Regex("kerning first=(-?\\d+) second=(-?\\d+) amount=(-?\\d+)")

      line match {
        case charRegex(id, x, y, width, height, xoffset, yoffset, xadvance, page, chnl) =>
          glyphs += (id.toInt -> new Glyph(x.toInt, y.toInt, width.toInt, height.toInt, xoffset.toInt, yoffset.toInt, xadvance.toInt))

        case kerningRegex(first, second, amount) =>
          kernings ::= new Kerning(first.toInt, second.toInt, amount.toInt)

        case _ =>
      }
    }
    file.close()

    // With all glyphs read in add the kernings to their respective glyphs
    kernings.foreach(kerning => {
      val first = glyphs(kerning.first)
      first.addKerning(kerning.second, kerning.amount)
    })

    new FontType(glyphs, texture, lineHeight, Vector2(scaleX, scaleY))
  }
}
