/*
 * Builds a random connected shape on a grid: from an origin node, it keeps attaching a node of
 * random kind to a random empty orthogonal neighbour, storing each cell's kind and the cell it
 * grew from, while min and max track the bounding corners.
 */
package mirevio.nanofactory

import mirevio.drifter.engine.graphics.sprite.Sprite
import mirevio.drifter.engine.entity.Entity
import math._
import mirevio.drifter.engine.math.geom._
import Vector2.V
import mirevio.drifter.engine._
import graphics.Draw
import util.Input._
import java.awt.event.KeyEvent

class Contract(val difficulty: Int) extends Entity {
  var nodes: Map[Vector2, (NodeKind, Vector2)] = Map()
  var min: Vector2 = V.origin
  var max: Vector2 = V.origin

  /**
   * Node count beyond the origin: difficulty 3 gives 5 to 7, and it is never over 35.
   */
  val size = scala.math.min(2 + difficulty + floor(random * 3).toInt, 35)

  nodes += (V.origin ->(NodeKinds.random, V.origin))

  // Grow the contract shape one node at a time from a random free neighbour
  (0 until size).foreach(_ => {
    val (pos, from) = scala.util.Random.shuffle(getAvailablePositions).head
    nodes += (pos ->(NodeKinds.random, from))
    min = Vector2(Math.min(pos.x, min.x), Math.min(pos.y, min.y))
    max = Vector2(Math.max(pos.x, max.x), Math.max(pos.y, max.y))
  })

  def difficultyString = {
    ""
  }

  def init() {}

  def bounds = null
  def origin = null

  /**
   * Each empty neighbour appears once per adjacent node, so cells touching more of the shape are
   * likelier to be picked.
   */
  def getAvailablePositions: List[(Vector2, Vector2)] = {
    var list = List[(Vector2, Vector2)]()
    for ((pos, node) <- nodes) {
      V.orthogonal.foreach(n => {
        if (!nodes.contains(pos + n)) {
          list ::=(pos + n, pos)
        }
      })
    }
    return list
  }

  def render() {
    if(keyDown(KeyEvent.VK_END) && false) {
      for ((v, (node, dir)) <- nodes) {
        Draw.setColor(node.color)
        Sprite.scale = Vector2(12, 12)
        Draw.sprite(Resources.sprite(node.spriteName), Vector2(10, 20) - min * 12 + v * 12, 0)
        Sprite.scale = Vector2(1, 1)
      }
    }
  }

  def update() {}
}
