/*
 * Immutable holder for a parsed font: glyphs by character id, atlas texture, line height and atlas
 * size.
 */
package mirevio.drifter.engine.graphics.font

import mirevio.drifter.engine.math.geom.Vector2
import mirevio.drifter.engine.graphics.sprite.Texture

class FontType(_glyphs: Map[Int, Glyph], _texture: Texture, _lineHeight: Int, _size : Vector2) {
  def glyphs = _glyphs
  def texture = _texture
  def lineHeight = _lineHeight
  def size = _size
}
