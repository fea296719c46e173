/*
 * Defines five node kinds, each naming a sprite, a glow sprite and a color, plus a helper that
 * picks one kind uniformly at random.
 */
package mirevio.nanofactory

import mirevio.drifter.engine.graphics.Color

object NodeKinds {
	val kinds = List(Straight, Bridge, Angle, Stub, Triple)
	/**
	 * math.random lies in [0,1), so the floored index runs 0 to 4; e.g. 0.73 * 5 = 3.65 floors to
	 * 3, giving Stub.
	 */
	def random = kinds((math.floor(math.random * kinds.length)).toInt)
}

/**
 * Defaults are empty names and black; each kind below overrides all three.
 */
sealed trait NodeKind {
	val glowSpriteName = ""
	val spriteName = ""
	val color = Color.BLACK
}
object Straight extends NodeKind {
	override val glowSpriteName = "chipGlow"
	override val spriteName = "chip"
	override val color = Color.WHITE
}
object Bridge extends NodeKind {
	override val glowSpriteName = "bridgeGlow"
	override val spriteName = "bridge"
	override val color = Color.WHITE
}
object Angle extends NodeKind {
	override val glowSpriteName = "nodeGlow"
	override val spriteName = "node"
	override val color = Color.WHITE
}
object Stub extends NodeKind{
	override val glowSpriteName = "stubGlow"
	override val spriteName = "stub"
	override val color = Color.WHITE
}
object Triple extends NodeKind{
	override val glowSpriteName = "tripleGlow"
	override val spriteName = "triple"
	override val color = Color.WHITE
}
