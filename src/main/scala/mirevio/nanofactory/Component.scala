/*
 * Base behaviour for factory grid pieces. Each update eases glowPower toward the powered flag. A
 * root piece then clears powered on every sibling component and flood-fills Grid.map from its own
 * cell. Rendering draws connection rectangles or a glow sprite tinted by glowPower, and init adds
 * a separate ComponentGlow halo.
 */
package mirevio.nanofactory

import mirevio.drifter.engine.entity.Entity
import mirevio.drifter.engine.math.geom.Vector2
import mirevio.drifter.engine.graphics.{Color, Draw}
import mirevio.drifter.engine.Resources
import mirevio.drifter.engine.graphics.sprite.Sprite

trait Component extends Entity{

  var rootSprite:Sprite = _
  var glow:Sprite = _

  var powered:Boolean = false
  var glowPower:Double = 0.0
  var root:Boolean = false
  var kind:NodeKind = NodeKinds.random
  var carried = false

  var rotationOffset:Double = 0.0

  var connections:Set[Vector2] = Set()

  override def init() {
    rootSprite = Resources.sprite("root")
    glow = Resources.sprite("glow")

    parent.addEntity(new ComponentGlow(this))
  }

  def glowPosition:Vector2 = Vector2.origin

  override def render() {
    // Draw position depends on the kind of component
    val pos = this match {
      case g:Grabber =>
        g.origin
      case n:Node =>
        n.targetPosition
      case _ =>
        Vector2.origin
    }

    val rot = this match {
      case g:Grabber =>
        g.localRotation + g.orientation + g.rotationOffset
      case n:Node =>
        n.grabber.rotation + n.rotation + n.orientation + n.rotationOffset
      case _ =>
        0.0
    }
    // Kinds without a glow sprite show their connections as rectangles, yellow when powered and
    // red otherwise.
    if(kind.glowSpriteName == "") {
      Draw.setColor(if (powered) Color.YELLOW else Color.RED, 0.2)
      connections foreach {
        c =>
          Draw.rect(pos + 1 - Vector2(0.05, 0.05), c / 2 + Vector2(0.1, 0.1), false)
      }
    } else {
      Sprite.rotation = rot
      // The sprite is drawn twice: a grey base that fades as glowPower rises, then a pulsing
      // yellow layer that fades in.
      Draw.setColor(Color(0.4, 0.4, 0.4), 0.2 * (1-glowPower))
      Draw.sprite(Resources.sprite(kind.glowSpriteName), pos - 0.5, 0)
      Draw.setColor(Color(1.0, 1.0, 0.1), (0.2 + Nanofactory.pulseA*0.05 + Nanofactory.pulseB*0.05) * glowPower)
      Draw.sprite(Resources.sprite(kind.glowSpriteName), pos - 0.5, 0)
      // Sprite.rotation is shared, so it is reset so that later draws are not rotated.
      Sprite.rotation = 0.0
    }

    if(root) {
      Draw.setColor(Color(1.0, 1.0, 0.1), (0.3 + Nanofactory.pulseA*0.05 + Nanofactory.pulseB*0.05) * glowPower)
      Draw.sprite(rootSprite, pos, 0)
    }
  }

  override def update() {
    if(powered)
      // This moves a tenth of the remaining gap each frame, e.g. 0 to 0.1 to 0.19.
      glowPower += (1.0 - glowPower) / 10
    else
      glowPower += (0.0 - glowPower) / 10

    if(root) {
      // Clear all powered states
      parent.entities.filter(_.isInstanceOf[Component]).foreach(_.asInstanceOf[Component].powered = false)

      val pos = this match {
        case g:Grabber =>
          position
        case n:Node =>
          n.grabber.position + n.relativePos
        case _ =>
          Vector2.origin
      }

      var visited:Set[Vector2] = Set.empty[Vector2]
      val toVisit = collection.mutable.Stack[Vector2]()
      toVisit.push(pos)
      while(toVisit.size > 0) {
        val next:Vector2 = toVisit.pop()

        if(!visited.contains(next) && Grid.map.contains(next)) {
          val c = Grid.map(next)
          // Cells with a different carried state are not powered but are still traversed.
          if(carried == c.carried) {
            c.powered = true
          }

          visited += next

          Vector2.orthogonal foreach {
            n =>
              // A neighbour is followed only when both sides list the shared edge: this cell has n
              // and the neighbour has the opposite direction.
              if(Grid.map.contains(next + n) && !visited.contains(next + n) && c.connections.contains(n) && Grid.map(next + n).connections.contains(n * -1))
                toVisit.push(next + n)
          }
        }
      }
    }
  }

  def rotateConnections() {
    var newConnections:Set[Vector2] = Set.empty[Vector2]
    connections foreach {
      pos =>
        // This turns each offset a quarter turn, e.g. (1,0) becomes (0,1) and (0,1) becomes
        // (-1,0).
        val v = Vector2(-pos.y, pos.x)
        newConnections += v
    }
    connections = newConnections
  }
}
