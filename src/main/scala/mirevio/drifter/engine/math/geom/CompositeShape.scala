/*
 * A shape holding a Java list of child shapes, returned as given.
 */
package mirevio.drifter.engine
package math
package geom

class CompositeShape(var _children: java.util.List[Shape]) extends Shape {
	def children = _children
}
