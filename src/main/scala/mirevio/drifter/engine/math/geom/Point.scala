/*
 * A shape at a single position, which Collision tests as a point.
 */
package mirevio.drifter.engine
package math
package geom

class Point(var _position: Vector2) extends Shape {
	def position = _position
}
