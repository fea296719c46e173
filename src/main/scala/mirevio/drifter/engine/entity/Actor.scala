/*
 * Draws and advances an entity through its Animator, whose current animation supplies the sprite,
 * the drawn frame and default bounds.
 */
package mirevio.drifter.engine.entity

import mirevio.drifter.engine.math.geom.{Rect, Vector2}
import mirevio.drifter.engine.graphics.Draw
import mirevio.drifter.engine.graphics.sprite.Sprite

class Actor extends Entity {
  var animator = new Animator

  def sprite: Sprite = animator.sprite

  def init() {
    animator.init()
  }

  def render() {
    Draw.sprite(sprite, spriteOrigin, animator.frame)
  }

  def update() {
    animator.update()
  }

  // default to sprite bounds
  def bounds = new Rect(position - origin, sprite.size)

  // default to sprite centered
  def origin: Vector2 = sprite.size / 2.0

  /**
   * Top-left point for drawing: a 32x16 sprite at position (100,50) is drawn from (84,42).
   */
  def spriteOrigin = position - this.origin
}
