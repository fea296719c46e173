/*
 * A Node is a piece held by a Grabber at the offset relativePos: each update it follows the
 * grabber, and it draws itself turned with it. convertToGrabber swaps roles, so this node becomes
 * a new Grabber and the old grabber becomes one of its nodes.
 */
package mirevio.nanofactory

import mirevio.drifter.engine.Resources
import mirevio.drifter.engine.entity.Entity
import mirevio.drifter.engine.graphics.sprite.Sprite
import mirevio.drifter.engine.graphics.Draw
import mirevio.drifter.engine.math.geom.Vector2
import mirevio.drifter.engine.math.geom.Vector2.V

class Node extends Entity with Component {
  var sprite: Sprite = _

  var grabber: Grabber = _
  var relativePos: Vector2 = _

  var displayPosition = V.origin
  var rotation, orientation: Double = 0

  /**
   * Turns the offset by the grabber's rotation about its origin; for example, offset (1,0) at
   * rotation π/2 gives origin + (0,1).
   */
  def targetPosition = grabber.origin + V.polar(relativePos.angle + grabber.rotation, relativePos.length)

  override def init() {
    super.init()
    sprite = Resources.sprite("node")
  }

  def bounds = null
  def origin = null

  override def render() {
    if(grabber.initialized) {
      Draw.setColor(kind.color)
      // Sprite.rotation is shared state, so it is reset after drawing.
      Sprite.rotation = grabber.rotation + rotation + orientation + rotationOffset
      Draw.sprite(sprite, targetPosition, 0)
      Sprite.rotation = 0
    }

    super.render()
  }

  override def glowPosition: Vector2 = targetPosition

  override def update() {
    carried = grabber.carried
    position = grabber.position + relativePos
    // Eases rotation a fifth of the way toward zero each update.
    rotation += (0 - rotation) / 5.0
    sprite = Resources.sprite(kind.spriteName)
    depth = -grabber.lift + 0.01
    super.update()
  }

  def convertToGrabber() = {
    val g = new Grabber()
    val v = grabber.position + relativePos

    // set node to grabber
    val n = grabber.convertToNode
    // Seen from the new grabber, the old grabber sits at the negated offset.
    n.relativePos = V.origin - relativePos
    n.grabber = g
    parent.addEntity(g, v)

    // add grabber properties
    g.orientation = orientation
    g.nodes = grabber.nodes
    g.nodes -= relativePos
    g.connections = connections
    g.kind = kind
    g.root = root
    g.rotationOffset = rotationOffset
    g.displayPosition = grabber.displayPosition + relativePos

    // transform all grabbed nodes relative to the new grabber
    var newNodes = Map[Vector2, Node]()
    for((_, node) <- g.nodes) {
      node.grabber = g
      // Re-bases each offset on this node; for example, (2,0) minus (1,0) gives (1,0).
      node.relativePos -= relativePos
      newNodes += node.relativePos -> node
    }
    g.nodes = newNodes

    g.nodes += n.relativePos -> n
    g.addToMap()
    dead = true
    g
  }

  def rotate() {
    // The two changes cancel in the drawn angle, so the quarter turn then animates as rotation
    // eases back to zero.
    rotation -= math.Pi / 2.0
    orientation += math.Pi / 2.0

    while(orientation > math.Pi * 2) {
      orientation -= math.Pi * 2
    }

    rotateConnections()
  }
}
