/*
 * Immutable record of a kerning amount for a first-second pair.
 */
package mirevio.drifter.engine.graphics.font

class Kerning (
  val first:Int,
  val second:Int,
  val amount:Int
  )
