/*
 * Frame range shown with a per-frame tick delay; next defaults to itself, so the animation loops.
 */
package mirevio.drifter.engine.entity

import mirevio.drifter.engine.Resource
import mirevio.drifter.engine.graphics.sprite.Sprite

class Animation(val startFrame: Int = 0, val endFrame: Int = 0, val delay: Int = 0) extends Resource {
  var sprite: Sprite = null

  var next: Animation = this
}
