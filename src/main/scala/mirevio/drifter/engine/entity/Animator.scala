/*
 * Steps a frame counter through an Animation and then its next; animation must be set before init
 * or update.
 */
package mirevio.drifter.engine.entity

import mirevio.drifter.engine.graphics.sprite.Sprite

class Animator {
  var frame: Int = 0

  private var subFrame: Int = 0

  var animation: Animation = null

  def sprite: Sprite = animation.sprite

  def init() {
    frame = animation.startFrame
  }

  def update() {
    subFrame += 1
    if (subFrame >= animation.delay) {
      subFrame = 0
      frame += 1
      // endFrame is exclusive: reaching it switches animation.
      if (frame >= animation.endFrame) {
        animation = animation.next
        frame = animation.startFrame
      }
    }
  }
}
