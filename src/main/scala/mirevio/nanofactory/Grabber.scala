/*
 * Piece that Bot can carry, holding attached nodes at relative offsets and registering itself and
 * them in Grid.map. Each update eases its drawn position, lift and rotations toward their targets,
 * and rotate turns the whole group a quarter turn. convertToNode swaps it for a plain Node with
 * the same state.
 */
package mirevio.nanofactory

import scala.math.Pi
import mirevio.drifter.engine.Resources
import mirevio.drifter.engine.graphics.sprite.Sprite
import mirevio.drifter.engine.entity.Entity
import mirevio.drifter.engine.math.geom._
import Vector2.V
import mirevio.drifter.engine._
import graphics.Draw

class Grabber extends Entity with Component {
  var sprite: Sprite = _
  var handSprite: Sprite = _
  var displayPosition: Vector2 = V.origin
  var rotation: Double = 0
  var rotating: Boolean = false
  var localRotation: Double = 0
  var orientation: Double = 0

  var nodes: Map[Vector2, Node] = Map()

  var lift: Double = 0

  override def init() {
    super.init()
    sprite = Resources.sprite("node")
  }

  override def render() {
    Draw.setColor(kind.color)
    Sprite.rotation = localRotation + orientation + rotationOffset
    Draw.sprite(sprite, origin, 0)
    Sprite.rotation = 0
    super.render()
  }

  override def update() {
    super.update()

    // Moves a fifth of the remaining gap each frame, so a quarter turn of -π/2 becomes -0.4π after
    // one update.
    rotation += (0 - rotation) / 5

    localRotation += (0 - localRotation) / 5

    sprite = Resources.sprite(kind.spriteName)

    depth = -lift

    // While carried, the grid position follows Bot and lift rises toward 0.4; origin subtracts
    // lift, so the piece is drawn raised.
    if (carried) {
      position = Bot.position
      displayPosition += (Bot.displayPosition + V(0, 1) - displayPosition) / 3
      lift += (0.4 - lift) / 5
    } else {
      displayPosition += (position - displayPosition) / 5
      lift += (0 - lift) / 5
    }
  }

  def convertToNode(): Node = {
    val node = new Node
    removeFromMap()
    node.orientation = orientation
    node.connections = connections
    node.kind = kind
    node.root = root
    node.rotationOffset = rotationOffset
    parent.addEntity(node)
    dead = true
    return node
  }

  override def glowPosition = origin

  def addToMap() {
    Grid.map += (position ->(this))
    for ((p, n) <- nodes) Grid.map += ((position + p) ->(n))
  }

  /**
   * Keys come from the current position, so this must run before position changes.
   */
  def removeFromMap() {
    Grid.map -= (position)
    nodes.keys.foreach(v => Grid.map -= (position + v))
  }

  def localRotate() {
    localRotation += -Pi / 2
    orientation += Pi / 2
    while (orientation > Pi * 2) {
      orientation -= Pi * 2
    }
    rotateConnections()
  }

  def rotate() {
    localRotate()
    rotation += -Pi / 2
    var newNodes: Map[Vector2, Node] = Map()
    for ((pos, node) <- nodes) {
      // Quarter turn of each offset: (1,0) becomes (0,1).
      val v: Vector2 = V(-pos.y, pos.x)
      node.relativePos = v
      node.rotate()
      newNodes += (v -> node)
    }
    nodes = newNodes
  }

  def bounds = null
  def origin = displayPosition - V(0, lift)
}
