package mirevio.drifter.engine
package math
package geom

object Collision {
	/**
	 * Lets a Vector2 be passed wherever a Point is expected.
	 */
	implicit def vectorToPoint(v: Vector2) = new Point(v)

	def intersects(a: Point, b: Point) = a.position.x == b.position.x && a.position.y == b.position.y
	def intersects(a: Segment, b: Segment) = false
	/**
	 * Strict comparisons: rects that only share an edge do not intersect.
	 */
	def intersects(a: Rect, b: Rect) =
		a.position.x < b.position.x + b.size.x &&
		a.position.x + a.size.x > b.position.x &&
		a.position.y < b.position.y + b.size.y &&
		a.position.y + a.size.y > b.position.y

	def intersects(pt: Point, seg: Segment) = false

	/**
	 * Points exactly on the border count as outside.
	 */
	def intersects(pt: Point, rect: Rect) = 
		pt.position.x > rect.position.x && 
		pt.position.x < rect.position.x + rect.size.x &&
		pt.position.y > rect.position.y &&
		pt.position.y < rect.position.y + rect.size.y
}
