/*
 * Rectangle given by its minimum corner and size, as Collision's overlap tests read it.
 */
package mirevio.drifter.engine
package math
package geom

class Rect(var _position: Vector2, var _size: Vector2) extends Shape {
	def position = _position
	def size = _size
}
