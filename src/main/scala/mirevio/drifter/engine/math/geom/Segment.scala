/*
 * Line segment between endpoints a and b, as Collision's tests use it.
 */
package mirevio.drifter.engine
package math
package geom

class Segment(var _a: Vector2, var _b: Vector2) extends Shape {
	def a = _a
	def b = _b
}
