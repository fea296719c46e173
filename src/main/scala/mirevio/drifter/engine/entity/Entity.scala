/*
 * Base state for layer members: position, velocity, friction and flags, with abstract lifecycle
 * and shape members; helpers move by velocity and damp it.
 */
package mirevio.drifter.engine.entity

import mirevio.drifter.engine.util.Input
import mirevio.drifter.engine.layer.Layer
import mirevio.drifter.engine.math.geom.{Shape, Vector2}
import mirevio.drifter.engine.math.geom.Vector2._

abstract class Entity {
  var parent: Layer = null

  var position = V.origin
  var velocity = V.origin

  var friction = 0.0
  var depth = 0.0
  var dead = false

  var initialized = false

  def init()

  def render()

  def update()

  def bounds: Shape

  def origin: Vector2

  def applyVelocity() {
    position += velocity
  }

  def applyFriction() {
    // Friction is the fraction lost per call: 0.1 turns velocity 10 into 9.
    velocity -= velocity * friction
  }

  /**
   * Needs parent set; without a camera, screen coordinates are returned unchanged.
   */
  def localMousePosition = if(parent.camera == null) {
    Input.mousePosition
  } else {
    parent.camera.screenToWorld(Input.mousePosition)
  }
}
