/*
 * Common base type for the geometry shapes; it carries no data.
 */
package mirevio.drifter.engine
package math
package geom

class Shape()
