/*
 * RGB colors that may store any channel values but read them clamped to 0..1, with named constants
 * and per-channel arithmetic on the clamped values.
 */
package mirevio.drifter.engine.graphics

import scala.math._

object Color {
  val BLACK = new Color( 0, 0, 0 )
  val GRAY = new Color( 0.5, 0.5, 0.5 )
  val WHITE = new Color( 1, 1, 1 )

  val RED = new Color( 1, 0, 0 )
  val GREEN = new Color( 0, 1, 0 )
  val BLUE = new Color( 0, 0, 1 )
  val YELLOW = new Color( 1, 1, 0 )
  val MAGENTA = new Color( 1, 0, 1 )
  val CYAN = new Color( 0, 1, 1 )
  val ORANGE = new Color( 1, 0.5, 0 )

  val C = this
}

case class Color ( _r: Double, _g: Double, _b: Double ) {
  def this( i: Double ) = this( i, i, i )

  /**
   * Clamping happens on read, so Color(1.5, -0.2, 0.3).r is 1 while _r stays 1.5.
   */
  def r = min( 1, max( 0, _r ) )
  def g = min( 1, max( 0, _g ) )
  def b = min( 1, max( 0, _b ) )

  /**
   * Operands are clamped first and the result clamps on read: WHITE + WHITE stores 2 per channel
   * but reads as WHITE.
   */
  def +( c: Color ): Color = new Color( r + c.r, g + c.g, b + c.b )
  def +( d: Double ): Color = new Color( r + d, g + d, b + d )
  def -( c: Color ): Color = new Color( r - c.r, g - c.g, b - c.b )
  def -( d: Double ): Color = new Color( r - d, g - d, b - d )
  def *( c: Color ): Color = new Color( r * c.r, g * c.g, b * c.b )
  def *( d: Double ): Color = new Color( r * d, g * d, b * d )
  def /( c: Color ): Color = new Color( r / c.r, g / c.g, b / c.b )
  def /( d: Double ): Color = new Color( r / d, g / d, b / d )

  // a black color can't be scaled up, so it is returned as is
  def normalize: Color = if( brightness == 0 ) this else this / brightness

  def brightness: Double = max( r, max( g, b ) )

  /**
   * Hash and equality compare clamped channels, so Color(2,0,0) equals RED.
   */
  override def hashCode = ( r * 42 + g * 43 + b * 41 ).toInt
  override def equals( obj: Any ) = obj match {
    case c: Color => ( r == c.r && g == c.g && b == c.b )
    case _ => false
  }
}
