/*
 * Entity that moves to the local mouse position on each update and draws there as a small unfilled
 * black circle.
 */
package mirevio.nanofactory

import mirevio.drifter.engine.entity.Entity
import mirevio.drifter.engine.graphics.Color
import mirevio.drifter.engine.graphics.Draw
import mirevio.drifter.engine.math.geom.Point

class Cursor extends Entity {
  def init() {
    depth = Float.MinValue
  }

  def render() {
    Draw.setColor(Color.BLACK)
    Draw.circle(position, 2, false)
  }

  def update() {
    position = localMousePosition
  }

  def bounds = new Point(position)
  def origin = position
}
