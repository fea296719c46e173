/*
 * A 2D vector of doubles whose operators each return a new Vector2 instead of changing this one.
 * Comparisons hold only when both components pass. Length and angle are measured from the origin.
 * The companion supplies the origin, polar construction and uniform random vectors.
 */
package mirevio.drifter.engine
package math
package geom

import scala.math._

case class Vector2(private var _x: Double, private var _y: Double) {
	def x = _x
	def y = _y

	// arithmetic operators
	def +(v: Vector2) = Vector2(x + v.x, y + v.y)
	def +(d: Double) = Vector2(x + d, y + d)
	def -(v: Vector2) = Vector2(x - v.x, y - v.y)
	def -(d: Double) = Vector2(x - d, y - d)
	def *(v: Vector2) = Vector2(x * v.x, y * v.y)
	def *(d: Double) = Vector2(x * d, y * d)
	def /(v: Vector2) = Vector2(x / v.x, y / v.y)
	def /(d: Double) = Vector2(x / d, y / d)

	// comparison operators
	def < (v: Vector2) = x < v.x && y < v.y
	/**
	 * Both components must pass, so (1, 5) < 3 is false.
	 */
	def < (d: Double) = x < d && y < d
	def > (v: Vector2) = x > v.x && y > v.y
	def > (d: Double) = x > d && y > d
	def <= (v: Vector2) = x <= v.x && y <= v.y
	def <= (d: Double) = x <= d && y <= d
	def >= (v: Vector2) = x >= v.x && y >= v.y
	def >= (d: Double) = x >= d && y >= d

	// directional operators
	def left(d: Double) = Vector2(x - d, y)
	def right(d: Double) = Vector2(x + d, y)
	/**
	 * Up lowers y, so y grows downward here.
	 */
	def up(d: Double) = Vector2(x, y - d)
	def down(d: Double) = Vector2(x, y + d)

	def dot(v: Vector2) = x * v.x + y * v.y
	def similarity(v: Vector2) = dot(v) / (length * v.length)

	// topographical functions
	def length = Vector2.origin.distanceTo(this)
	def angle = Vector2.origin.angleTo(this)

	/**
	 * The zero vector gives NaN components, since 0 / 0 is NaN.
	 */
	def normal = this / length

	/**
	 * caps the length at the given limit
	 */
	def limit(limit: Double): Vector2 = {
		// (3, 4) limited to 2.5 becomes (1.5, 2); shorter vectors come back rebuilt from angle and
		// length, equal up to rounding.
		return Vector2.polar(angle, min(length, limit))
	}

	def limitXRange(low: Double, high: Double): Vector2 = Vector2(max(low, min(high, x)), y)
	def limitYRange(low: Double, high: Double): Vector2 = Vector2(x, max(low, min(high, y)))

	def midpoint(v: Vector2) = (v + this) / 2

	/**
	 * (7, -3) snapped to (5, 5) gives (5, -5), because floor rounds toward negative infinity.
	 */
	def snapTo(v: Vector2) = new Vector2(floor(x / v.x) * v.x, floor(y / v.y) * v.y)

	def distanceTo(v: Vector2) = sqrt(pow(x - v.x, 2) + pow(y - v.y, 2))

	def manhattanDistanceTo(v: Vector2) = abs((x - v.x)) + abs((y - v.y))

	/**
	 * @return the angle between the two points, in radians
	 */
	def angleTo(v: Vector2): Double = {
		val result = atan2(v.y - y, v.x - x)
		// Negative atan2 results get 2Pi added, so an offset of (0, -1) gives 3Pi/2 rather than
		// -Pi/2.
		if (result < 0) result + Pi * 2 else result
	}

	/**
	 * (41, 0) and (0, 43) both hash to 1763; equals still tells them apart by exact comparison.
	 */
	override def hashCode() = (x * 43 + y * 41).toInt

	override def equals(obj: Any): Boolean = {
		obj match {
			case v: Vector2 => x == v.x && y == v.y
			case _ => false
		}
	}
}

object Vector2 {
	def random(a: Vector2, b: Vector2) = Vector2(randRange(a.x, b.x), randRange(a.y, b.y))
	/**
	 * Uniform over [a, b) when a < b; swapped bounds give (b, a].
	 */
	def randRange(a: Double, b: Double) = (scala.math.random) * (b - a) + a

	val origin = Vector2(0, 0)
	val V = Vector2

	def polar(angle: Double, length: Double) = {
		Vector2(cos(angle) * length, sin(angle) * length)
	}

	def orthogonal = List(Vector2(-1, 0), Vector2(1, 0), Vector2(0, -1), Vector2(0, 1))
}
