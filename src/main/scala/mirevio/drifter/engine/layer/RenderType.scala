/*
 * The two render types a layer can have: STATIC or CAMERA.
 */
package mirevio.drifter.engine.layer

object RenderType extends Enumeration {
	type RenderType = Value
	val STATIC, CAMERA = Value
}
