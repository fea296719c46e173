/*
 * Holds the assembly board as one entity: a map from board cells to components, plus the grabbers
 * (movable groups) that own those components. Each update checks solutionFound, and once it holds,
 * the room counter advances and setupRoom runs the next scripted step. Those steps either just
 * queue messages, hand-build a tutorial piece, or clear the board and call buildContract.
 * buildContract splits a contract into grabbers with attached nodes, links neighbours and picks
 * each piece's shape and rotation from its links. It then scatters and spins everything until the
 * board no longer counts as solved.
 */
package mirevio.nanofactory

import mirevio.drifter.engine._

import mirevio.drifter.engine.entity.Entity
import mirevio.drifter.engine.graphics.sprite.Sprite
import mirevio.drifter.engine.math.geom._
import mirevio.drifter.engine.math.geom.Collision._
import mirevio.drifter.engine.math.geom.Vector2.V
import mirevio.drifter.engine.graphics.{Color, Draw}
import scala.math.{Pi, floor, random}
import scala.util.Random

object Grid extends Entity {
  var tileSprite: Sprite = _
  var selectionSprite: Sprite = _
  /**
   * Index of the current scripted step, advanced only by update.
   */
  var room = 0
  /**
   * Board size in cells, used by render and bounds and to limit where buildContract scatters
   * grabbers.
   */
  var size = Vector2(20, 18)

  var grabbers: List[Grabber] = Nil
  /**
   * Component occupying each board cell, read by positionFree, isSolutionRoot, solutionFound and
   * the linking passes in buildContract.
   */
  var map = Map[Vector2, Component]()

  var contract = new Contract(room)

  /**
   * With a delay of 0, update sets the countdown to 0 and decrements it to -1 in the same call, so
   * the room advances on the frame the solution is found.
   */
  def roomDelay = 0

  /**
   * gotoNextRoom starts true with currentRoomDelay at 0, so the first update moves room from 0 to
   * 1 and runs setupRoom's first case.
   */
  override def init() {
    tileSprite = Resources.sprite("gridTile")
    selectionSprite = Resources.sprite("selection")
    depth = 1000
    gotoNextRoom = true

    parent.addEntity(Bot, Vector2(10, 8))
  }

  def tutorial1() {
    MessageBox addMessage "Hello, world!"
  }

  /**
   * Empties the board so a new puzzle can be built: every mapped component is marked dead, the
   * grabber list is dropped and the old contract is killed.
   */
  def clearField() {
    (map.filter(_ != null) foreach {
      case (k, c) =>
        c.dead = true
        // map is an immutable Map, so the loop walks the filtered copy while map itself is
        // reassigned to shrink.
        map = map - k
    })
    grabbers = Nil
    contract.dead = true
  }

  /**
   * contract.nodes maps each contract cell to a (kind, from) pair, where from is the neighbouring
   * cell it links to. The origin entry has from equal to its own position, so no link is made for
   * it. A grabber therefore starts with at most four nodes, one per orthogonal side.
   */
  def buildContract(contract: Contract) {
    this.contract = contract
    Nanofactory.ui addEntity contract

    var nodes = contract.nodes
    val originalNodes = contract.nodes

    while (nodes.size > 0) {
      // Shuffling the remaining keys and taking the head picks a random unclaimed cell to become
      // the next grabber.
      val pos = Random.shuffle(nodes.keys).head
      var (kind, from) = nodes(pos)
      nodes = nodes - pos

      val grabber = new Grabber
      grabber.kind = kind
      grabbers = grabber :: grabbers
      if (pos == V.origin) grabber.root = true

      parent.addEntity(grabber, pos)

      // Claims each still-unclaimed orthogonal neighbour as a node of this grabber, removing it
      // from nodes so no later grabber takes it.
      V.orthogonal foreach {
        n =>
          val nodePos = pos + n
          if (nodes contains nodePos) {
            kind = nodes(nodePos)._1
            from = nodes(nodePos)._2
            nodes = nodes - nodePos

            val node = new Node
            node.kind = kind
            node.grabber = grabber
            node.relativePos = n
            if (nodePos == V.origin) node.root = true
            parent.addEntity(node)
            grabber.nodes += (n -> node)
          }
      }

      grabber addToMap()
    }

    // A grabber that found no free neighbours is merged into an adjacent grabber or node owner by
    // tryToJoinGrabber.
    grabbers foreach {
      grabber =>
        if (grabber.nodes.size == 0) tryToJoinGrabber(grabber)
    }

    // Components are still at their contract cells here, so each one's cell can be looked up in
    // originalNodes. For a node at (1,0) with from (0,0), that node gains link (-1,0) and the
    // component at (0,0) gains link (1,0).
    map.values foreach {
      c =>
        val pos = c match {
          case g: Grabber => g.position
          case n: Node => n.grabber.position + n.relativePos
          case _ => V.origin
        }
        val (_, from) = originalNodes(pos)
        if (from != pos) {
          c.connections = c.connections + (from - pos)

          val other = map(from)
          other.connections = other.connections + (pos - from)
        }
    }

    // The number of links picks the shape: 1 is Stub, 2 is Straight or Angle, 3 is Triple and 4 is
    // Bridge; any other count throws. rotationOffset counts quarter turns.
    map.values foreach {
      c =>
        var rotationOffset = 0
        c.connections.size match {
          case 1 => // Stub
            c.kind = Stub
            // A Stub turns toward its one link: for example, link (0,1) gives 1 quarter turn.
            rotationOffset = c.connections.head match {
              case Vector2(1, 0) => 0
              case Vector2(0, 1) => 1
              case Vector2(0, -1) => 3
              case Vector2(-1, 0) => 2
            }
          case 2 => // Angle or Straight
            // Two opposite links make a Straight, which turns one quarter only when it runs along
            // x.
            if (c.connections.head == c.connections.tail.head * -1) {
              // Straight
              c.kind = Straight
              if (c.connections contains Vector2(1, 0)) {
                rotationOffset = 1
              }
            } else {
              // Angle
              c.kind = Angle
              // An Angle's turn is chosen by the two directions it lacks: links {(1,0),(0,1)} lack
              // (-1,0) and (0,-1), giving 0; links {(-1,0),(0,1)} give 1.
              if (!(c.connections contains Vector2(-1, 0)) && !(c.connections contains Vector2(0, -1))) {
                rotationOffset = 0
              } else if (!(c.connections contains Vector2(0, -1)) && !(c.connections contains Vector2(1, 0))) {
                rotationOffset = 1
              } else if (!(c.connections contains Vector2(1, 0)) && !(c.connections contains Vector2(0, 1))) {
                rotationOffset = 2
              } else if (!(c.connections contains Vector2(0, 1)) && !(c.connections contains Vector2(-1, 0))) {
                rotationOffset = 3
              }
            }
          case 3 => // Triple
            c.kind = Triple
            // A Triple's turn follows its missing direction: missing (1,0) gives 0, (0,1) gives 1,
            // (-1,0) gives 2 and (0,-1) gives 3.
            if (c.connections contains Vector2(1, 0)) {
              if (c.connections contains Vector2(0, 1)) {
                if (c.connections contains Vector2(-1, 0)) {
                  if (!(c.connections contains Vector2(0, -1))) {
                    rotationOffset = 3
                  }
                } else {
                  rotationOffset = 2
                }
              } else {
                rotationOffset = 1
              }
            }
          case 4 => // Bridge
            c.kind = Bridge
          case _ =>
            throw new Exception
        }
        // Converts quarter turns to radians, so 3 becomes 1.5 Pi.
        c.rotationOffset = rotationOffset * (Pi / 2.0)
    }

    // Each grabber leaves the map before its new spot is tested, so its own old cells don't count
    // as collisions. It then turns 0 to 3 times and is retried at random cell-snapped spots
    // between (2,4) and size minus (3,6) until positionFree accepts one.
    grabbers foreach {
      grabber =>
        grabber.removeFromMap()
        0 until floor(random * 4).toInt foreach {
          _ => grabber.rotate()
        }
        var v = V.random(Vector2(2, 4), size - Vector2(3, 6)).snapTo(Vector2(1, 1))
        while (!positionFree(v, grabber)) {
          v = V.random(Vector2(2, 4), size - Vector2(3, 6)).snapTo(Vector2(1, 1))
        }
        grabber.position = v
        grabber.addToMap()
    }

    do {
      // Spins every grabber in place and every node 0 to 3 times, repeating while the board still
      // counts as solved. solutionFound also needs empty cargo and dismissed messages, so a
      // pending message ends the loop after one pass.
      map.values foreach {
        c =>
          0 until floor(random * 4).toInt foreach {
            _ =>
              c match {
                case g: Grabber => g.localRotate()
                case n: Node => n.rotate()
                case _ =>
              }
          }
      }

    } while (solutionFound)
  }

  /**
   * Turns grabber into a node of other at their position difference, then drops it from the map
   * and the grabber list. other is removed and re-added so the map picks up its new node.
   */
  def joinGrabbers(grabber: Grabber, other: Grabber) {
    val node = new Node
    node.kind = grabber.kind
    node.root = grabber.root
    node.grabber = other
    node.relativePos = grabber.position - other.position

    parent.addEntity(node)
    other.nodes += (node.relativePos -> node)

    grabber.dead = true
    grabber.removeFromMap()
    // Filters by reference identity, so only this exact grabber instance is dropped.
    grabbers = grabbers filterNot ( grabber eq )

    other.removeFromMap()
    other.addToMap()
  }

  /**
   * The first orthogonal neighbour that is a grabber or a node decides the join. return exits the
   * whole method from inside the foreach closure, so at most one join happens.
   */
  def tryToJoinGrabber(grabber: Grabber) {
    V.orthogonal foreach {
      n =>
        val v = grabber.position + n
        if (map contains v) {
          map(v) match {
            case other: Grabber =>
              joinGrabbers(grabber, other)
              return
            case other: Node =>
              joinGrabbers(grabber, other.grabber)
              return
            case _ =>
          }
        }
    }
  }

  override def render() {
    // Tiles span x from -1 to size.x - 1 and y from 0 to size.y - 1, offset by the entity's
    // position; the selection sprite marks the cell Bot stands on.
    -1 until size.x.toInt foreach {
      x =>
        0 until size.y.toInt foreach {
          y =>
            val v = position + Vector2(x, y)
            Draw setColor Color.WHITE
            Draw.sprite(tileSprite, v, 0)

            if (Bot.position == v) {
              Draw setColor Color.WHITE
              Draw.sprite(selectionSprite, v, 0)
            }

            // debug overlay, disabled
            if (map.contains(v) && false) {
              Draw.setColor(Color.RED, .5)
              Draw.rect(v + .5, Vector2(1, 1), false)
            }
        }
    }
  }

  /**
   * Set when a solution is detected; update then counts currentRoomDelay down before advancing.
   */
  var gotoNextRoom = false
  var currentRoomDelay = 0

  /**
   * Tutorial rooms 1 to 22 are scripted. After that, odd rooms clear the board and build a
   * contract, and even rooms only announce the result. Message-only rooms leave the board
   * untouched, so they advance once their messages are dismissed.
   */
  def setupRoom() {
    room match {
      case 1 =>
        clearField()
        MessageBox.addMessage("Good morning, nano-bot.  Rise and shine.\n")
      case 2 =>
        MessageBox.addMessage("Now I know you've never done any nano-assembly\n" +
          "before, so I'll show you the ropes here.\n" +
          "Listen carefully!")
      case 3 =>
        // Hand-built piece with links and rotations set directly rather than through
        // buildContract. The values match buildContract's quarter-turn rules: d's single link
        // (0,-1) gives 3 quarter turns, which is 1.5 Pi.
        val grabber = new Grabber
        grabber.kind = Stub
        grabber.root = true
        grabber.connections = Set(Vector2(1, 0))
        parent.addEntity(grabber, Vector2(7, 6))

        val a = new Node
        a.kind = Angle
        a.connections = Set(Vector2(1, 0), Vector2(0, 1))
        a.grabber = grabber
        a.relativePos = Vector2(-1, 0)
        grabber.nodes += (a.relativePos -> a)
        parent.addEntity(a)

        val b = new Node
        b.kind = Triple
        b.connections = Set(Vector2(0, -1), Vector2(-1, 0), Vector2(0, 1))
        b.grabber = grabber
        b.relativePos = Vector2(-1, 1)
        grabber.nodes += (b.relativePos -> b)
        parent.addEntity(b)

        val c = new Node
        c.kind = Stub
        c.connections = Set(Vector2(1, 0))
        c.grabber = grabber
        c.relativePos = Vector2(-2, 1)
        grabber.nodes += (c.relativePos -> c)
        parent.addEntity(c)

        val d = new Node
        d.kind = Stub
        d.connections = Set(Vector2(0, -1))
        d.grabber = grabber
        d.relativePos = Vector2(-1, 2)
        d.rotationOffset = 1.5 * Pi
        grabber.nodes += (d.relativePos -> d)
        parent.addEntity(d)

        grabber.addToMap()

        MessageBox.addMessage("Give that glowy node there a couple spins\n" +
          "to line things up.  [Right click to spin a node]")
        MessageBox.addMessage("Okay, listen up: this part is just about\n" +
          "ready to ship, but it needs a quick tweak.")
      case 4 =>
        MessageBox.addMessage("See how the other nodes lit up?  That there's\n" +
          "power coursing through the system.  This component's\n" +
          "ready to ship.  Let's try another one.")
      case 5 =>
        clearField()

        // Two pieces: a root piece placed at once, and a detached one turned twice before being
        // added to the map.
        val grabber = new Grabber
        grabber.kind = Angle
        grabber.root = true
        grabber.connections = Set(Vector2(1, 0), Vector2(0, 1))
        parent.addEntity(grabber, Vector2(7, 6))

        val a = new Node
        a.kind = Straight
        a.connections = Set(Vector2(1, 0), Vector2(-1, 0))
        a.grabber = grabber
        a.relativePos = Vector2(1, 0)
        a.rotationOffset = Pi / 2
        grabber.nodes += (a.relativePos -> a)
        parent.addEntity(a)

        val b = new Node
        b.kind = Stub
        b.connections = Set(Vector2(0, -1))
        b.grabber = grabber
        b.relativePos = Vector2(0, 1)
        b.rotationOffset = Pi * 1.5
        grabber.nodes += (b.relativePos -> b)
        parent.addEntity(b)

        grabber.addToMap()

        val grabber1 = new Grabber
        grabber1.kind = Stub
        grabber1.connections = Set(Vector2(0, 1))
        grabber1.rotationOffset = Pi / 2
        parent.addEntity(grabber1, Vector2(12, 4))

        val a1 = new Node
        a1.kind = Angle
        a1.connections = Set(Vector2(-1, 0), Vector2(0, -1))
        a1.grabber = grabber1
        a1.relativePos = Vector2(0, 1)
        a1.rotationOffset = Pi
        grabber1.nodes += (a1.relativePos -> a1)
        parent.addEntity(a1)

        val b1 = new Node
        b1.kind = Straight
        b1.connections = Set(Vector2(-1, 0), Vector2(1, 0))
        b1.grabber = grabber1
        b1.relativePos = Vector2(-1, 1)
        b1.rotationOffset = Pi / 2
        grabber1.nodes += (b1.relativePos -> b1)
        parent.addEntity(b1)

        grabber1.rotate()
        grabber1.rotate()
        grabber1.addToMap()

        MessageBox.addMessage("[Left click to pick up or drop a piece.\n" +
          "Right click to spin a piece you are currently\n" +
          "carrying.]")
        MessageBox.addMessage("Grab that detached piece over there and set it\n" +
          "down next to the powered one.  You might have to\n" +
          "give it a spin or two to fit it right...")
        MessageBox.addMessage("These components aren't going to build themselves, drone.\n" +
          "Some assembly IS required.")
      case 6 =>
        MessageBox.addMessage("'Atta bot.  Okay, that should about cover it.  Now get\n" +
          "to work.  Just 'cause you're new doesn't mean you get\n" +
          "to slack off.")

      case 7 =>
        clearField()
        buildContract(new Contract(0))
        MessageBox.addMessage("I'll start you off with the simple stuff.  Try this.")
      case 8 =>
        MessageBox.addMessage("Nice.  But don't get cocky just yet...here's something\n" +
          "a bit more challenging.")
      case 9 =>
        clearField()
        buildContract(new Contract(0))
        MessageBox.addMessage("A bit tougher here...shouldn't be too difficult though\n" +
          "I'm sure.")
      case 10 =>
        MessageBox.addMessage("Just like that.  You're cooking right along...\n" +
          "try this next one.")
      case 11 =>
        clearField()
        buildContract(new Contract(1))
        MessageBox.addMessage("Feel free to take a break if you need it.\n" +
          "But please, do keep up the pace.  Got units to\n" +
          "move you know.")
      case 12 =>
        MessageBox.addMessage("There we are.  Piece of cake.")
      case 13 =>
        clearField()
        buildContract(new Contract(2))
        MessageBox.addMessage("This ought'a present a challenge.")
      case 14 =>
        MessageBox.addMessage("That is, as they say, how you do that.  Continuing on...")
      case 15 =>
        clearField()
        buildContract(new Contract(2))
        MessageBox.addMessage("You'll be a pro at this in no time.  Let's try\n" +
          "this one.")
      case 16 =>
        MessageBox.addMessage("Textbook.  You've got the stuff, bot.  A natural.")
      case 17 =>
        clearField()
        buildContract(new Contract(3))
        MessageBox.addMessage("I hope you don't mind if I toss a harder one\n" +
          "you here.  You don't?  Oh, good.")
      case 18 =>
        MessageBox.addMessage("You make it look so easy.")
      case 19 =>
        clearField()
        buildContract(new Contract(5))
        MessageBox.addMessage("Okay, bot, this one may be a little rough.\n" +
          "Hang in there!")
      case 20 =>
        MessageBox.addMessage("And that's that.  Good work...more on the way.")
      case 21 =>
        clearField()
        buildContract(new Contract(7))
        MessageBox.addMessage("So here's the deal...we just got sent this one\n" +
          "'cause a bot over in Section D got stumped.\n" +
          "Think you can handle it?")
      case 22 =>
        MessageBox.addMessage("... ... ...\n" +
          "Okay, I'm going to take your stony silence\n" +
          "for a yes.  More work incoming...")
        MessageBox.addMessage("Up to you bot...if you want to stick around\n" +
          "and assemble a few more components, be my\n" +
          "guest.  Otherwise, we'll see you tomorrow.")
        MessageBox.addMessage("I want to be clear, you're free to leave.\n" +
          "...and no, sorry, I can't pay you overtime.\n" +
          "It'd be strictly pro-bono, I'm afraid.")
        MessageBox.addMessage("...oh, what's that?  Your shift is over?\n" +
          "Hrrhm, so it is, so it is.  Say, if you're\n" +
          "game, we have heaps of work lying around here.")
        MessageBox.addMessage("Impressive.  I think you may have a future\n" +
          "in nano-assembly, friend.")
      // For room 23, (23 - 22) / 2 + 5 uses integer division and gives difficulty 5 and problem
      // #1; room 25 gives 6 and #2.
      case x if x % 2 == 1 =>
        clearField()
        buildContract(new Contract((room - tutorialEnd) / 2 + 5))
        MessageBox.addMessage("Overtime problem #" + ((room - tutorialEnd) / 2 + 1))
      // Room 24 gives (24 - 22) / 2 = 1, reporting problem #1 as solved.
      case x if x % 2 == 0 =>
        MessageBox.addMessage("Overtime problem #" + ((room - tutorialEnd) / 2) + ": solved!")
    }
  }

  def tutorialEnd = 22

  /**
   * Latches gotoNextRoom only once per solution, so the countdown isn't reset on every frame while
   * the board stays solved.
   */
  override def update() {
    if (solutionFound && !gotoNextRoom) {
      gotoNextRoom = true
      currentRoomDelay = roomDelay
    }
    if (gotoNextRoom) {
      currentRoomDelay -= 1
      if (currentRoomDelay <= 0) {
        room = room + 1
        gotoNextRoom = false

        setupRoom()
      }
    }
  }

  /**
   * Solved means nothing is carried, messages are dismissed and, on a non-empty board, every
   * component is powered. The size check keeps reduce away from an empty collection, where it
   * would throw.
   */
  def solutionFound = {
    if (map.size != 0) {
      (Bot.cargo == null) && (map.values map (_.powered) reduce (_ && _)) && MessageBox.dismissed
    } else {
      (Bot.cargo == null) && MessageBox.dismissed
    }
  }

  /**
   * True only if every contract cell, offset by rootPos, holds a component of the contract's kind.
   */
  def isSolutionRoot(rootPos: Vector2): Boolean = {
    for ((pos, data) <- contract.nodes) {
      val v = rootPos + pos
      if (!map.contains(v) || map(v).kind != data._1) {
        return false
      }
    }
    true
  }

  /**
   * Free only when the grabber's cell and the cell at every node offset are all empty in map.
   */
  def positionFree(v: Vector2, grabber: Grabber) = {
    var collision = false
    if (map contains v) {
      collision = true
    }
    for (n <- grabber.nodes.keys) {
      if (map contains (v + n)) {
        collision = true
      }
    }
    !collision
  }

  /**
   * The four orthogonal neighbours of v.
   */
  def neighboring(v: Vector2) = {
    V.orthogonal map (v + _)
  }

  def mouseInside = intersects(localMousePosition, bounds)

  def bounds = new Rect(position, size)

  def origin = null
}
