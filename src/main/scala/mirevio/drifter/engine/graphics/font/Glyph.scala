/*
 * Holds one glyph's metrics plus kerning amounts keyed by the following character, defaulting to
 * 0.
 */
package mirevio.drifter.engine.graphics.font

class Glyph(val x:Int,
            val y:Int,
            val width:Int,
            val height:Int,
            val xOffset:Int,
            val yOffset:Int,
            val xAdvance:Int
             ) {
  /**
   * Adding the same next again replaces its amount.
   */
  var kernings = Map[Int, Int]()

  def addKerning(next:Int, amount:Int) = kernings += next -> amount

  def kerning(next:Int) = if(kernings.contains(next)) kernings(next) else 0
}
