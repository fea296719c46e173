package mirevio.drifter.engine
package math
package geom

object Collision {
	/**
	 * Lets a Vector2 be passed wherever a Point is expected.
	 */
	implicit def vectorToPoint(v: Vector2) = new Point(v)

	def intersects(a: Point, b: Point) = a.position.x == b.position.x && a.position.y == b.position.y
	/**
	 * Strict, as for rects: segments that only touch at an end, or run along each other, do not
	 * intersect.
	 */
	def intersects(a: Segment, b: Segment) =
		cross(b.a, b.b, a.a) * cross(b.a, b.b, a.b) < 0 &&
		cross(a.a, a.b, b.a) * cross(a.a, a.b, b.b) < 0
	/**
	 * Strict comparisons: rects that only share an edge do not intersect.
	 */
	def intersects(a: Rect, b: Rect) =
		a.position.x < b.position.x + b.size.x &&
		a.position.x + a.size.x > b.position.x &&
		a.position.y < b.position.y + b.size.y &&
		a.position.y + a.size.y > b.position.y

	/**
	 * The point lies on the segment, its ends included.
	 */
	def intersects(pt: Point, seg: Segment) =
		cross(seg.a, seg.b, pt.position) == 0 && (seg.a - pt.position).dot(seg.b - pt.position) <= 0

	/**
	 * Points exactly on the border count as outside.
	 */
	def intersects(pt: Point, rect: Rect) = 
		pt.position.x > rect.position.x && 
		pt.position.x < rect.position.x + rect.size.x &&
		pt.position.y > rect.position.y &&
		pt.position.y < rect.position.y + rect.size.y

	/**
	 * Its sign tells which side of the line from o through a b lies on; zero when the three are in line.
	 */
	private def cross(o: Vector2, a: Vector2, b: Vector2) = (a.x - o.x) * (b.y - o.y) - (a.y - o.y) * (b.x - o.x)
}
