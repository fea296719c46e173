/*
 * Plays the game through TestGame's update loop and real pointer and key events, checking bot
 * movement, message typing, powering and room progress, carrying and placing pieces, node
 * conversion, contract building and overtime rooms. Each test starts from newGame; most then call
 * room to build one room and let two updates settle it.
 */
package mirevio.nanofactory

import mirevio.drifter.engine.math.geom.Vector2
import mirevio.drifter.engine.util.Input
import java.awt.event.{InputEvent, KeyEvent}
import org.junit.Assert._
import org.junit.{Before, Test}
import org.lwjgl.input.Mouse
import TestGame._

class PlayTest {
  @Before def start() {
    newGame()
  }

  def room(n: Int) {
    Grid.room = n
    Grid.setupRoom()
    updates(2)
  }

  /**
   * Positions whose cell reports powered.
   */
  def poweredCells = Grid.map.filter(_._2.powered).keySet

  @Test def botFollowsThePointerCellByCell() {
    // The camera shows world (0, 1.5) at the top-left of the 640x480 window, 32 pixels a unit.
    Mouse.setCursorPosition(160, 479 - 176)
    Input.updateMouse()
    Bot.update()
    // Pixel (160, 176) is world (5, 7), and the bot takes the cell one less on each axis.
    assertEquals(Vector2(4, 6), Bot.position)
  }

  @Test def messagesTypeOutNewestFirst() {
    dismissMessages()
    MessageBox.addMessage("older")
    // The newer message is the one typed out first.
    MessageBox.addMessage("Hi. Yo")
    assertFalse(MessageBox.dismissed)
    def typed(updates: Int) = { (0 until updates).foreach(_ => MessageBox.update()); MessageBox.currentString }
    // Nothing shows for nine updates; the tenth types H, then one character per update, and after
    // the full stop another nine updates pass before the space.
    assertEquals("", typed(9))
    assertEquals("H", typed(1))
    assertEquals("Hi.", typed(2))
    assertEquals("Hi.", typed(9))
    assertEquals("Hi. ", typed(1))
  }

  @Test def turningTheRootPowersTheTutorialPart() {
    room(3)
    val root = Grid.map(Vector2(7, 6))
    // The tutorial room holds five cells, of which only the root at (7, 6) starts powered.
    assertEquals(Set(Vector2(7, 6), Vector2(6, 6), Vector2(6, 7), Vector2(5, 7), Vector2(6, 8)), Grid.map.keySet)
    assertEquals(Set(Vector2(7, 6)), poweredCells)
    dismissMessages()
    Grid.update()
    // The room does not advance while any cell lacks power.
    assertEquals(3, Grid.room)

    Bot.doLocalRotation(root)
    Bot.doLocalRotation(root)
    updates(1)
    // Two turns of the root power every cell, and the next grid update moves to room 4.
    assertEquals(Grid.map.keySet, poweredCells)
    Grid.update()
    assertEquals(4, Grid.room)

    // The last stub turned away: the triple still points at it, but power needs both sides.
    Bot.doLocalRotation(Grid.map(Vector2(6, 8)))
    updates(1)
    assertEquals(Grid.map.keySet - Vector2(6, 8), poweredCells)
  }

  @Test def clicksAndSpaceCarryTurnAndDropAPiece() {
    room(5)
    val piece = Grid.map(Vector2(12, 4)).asInstanceOf[Grabber]
    pointAt(Vector2(12, 4), InputEvent.BUTTON1_DOWN_MASK)
    updates(2)
    // A left click on the piece makes it the bot's cargo and takes it off the map, leaving three
    // cells.
    assertSame(piece, Bot.cargo)
    assertEquals(Set(Vector2(7, 6), Vector2(8, 6), Vector2(7, 7)), Grid.map.keySet)
    pointAt(Vector2(8, 6), InputEvent.BUTTON1_DOWN_MASK)
    updates(2)
    // Clicking an occupied cell keeps the piece carried.
    assertSame(piece, Bot.cargo)

    pointAt(Vector2(10, 5), InputEvent.BUTTON3_DOWN_MASK)
    updates(2)
    assertEquals(Set(Vector2(1, 0), Vector2(1, 1)), piece.nodes.keySet)
    key(KeyEvent.VK_SPACE, down = true)
    updates(2)
    key(KeyEvent.VK_SPACE, down = false)
    // Space turns the piece's offsets by (x, y) to (-y, x): (1, 0) goes to (0, 1) and (1, 1) to
    // (-1, 1).
    assertEquals(Set(Vector2(0, 1), Vector2(-1, 1)), piece.nodes.keySet)
    assertTrue(piece.nodes.forall { case (v, node) => node.relativePos == v })
    // At (9, 5) the piece would cover (8, 6), and (7, 7) is itself taken, so both places are
    // refused.
    assertFalse(Grid.positionFree(Vector2(9, 5), piece))
    assertFalse(Grid.positionFree(Vector2(7, 7), piece))

    pointAt(Vector2(10, 5), InputEvent.BUTTON1_DOWN_MASK)
    updates(2)
    assertNull(Bot.cargo)
    // Dropped at (10, 5), the three carried cells join the three on the map, and all six are
    // powered.
    assertEquals(6, Grid.map.size)
    assertEquals(Grid.map.keySet, poweredCells)
  }

  @Test def pickedUpNodeBecomesTheGrabber() {
    room(3)
    val oldGrabber = Grid.map(Vector2(7, 6))
    val node = Grid.map(Vector2(6, 6)).asInstanceOf[Node]
    val grabber = node.convertToGrabber()
    assertEquals(Vector2(6, 6), grabber.position)
    // Offsets are taken from (6, 6): the old grabber at (7, 6) becomes (1, 0), and (6, 8) becomes
    // (0, 2).
    assertEquals(Set(Vector2(1, 0), Vector2(0, 1), Vector2(-1, 1), Vector2(0, 2)), grabber.nodes.keySet)
    val formerGrabber = grabber.nodes(Vector2(1, 0))
    // The old grabber lives on as a root node while both replaced objects are marked dead.
    assertTrue(formerGrabber.root && oldGrabber.dead && node.dead)
    assertTrue(grabber.nodes.forall { case (v, n) => n.relativePos == v && n.grabber == grabber })
    assertEquals(Map(Vector2(6, 6) -> grabber) ++ grabber.nodes.map { case (v, n) => (Vector2(6, 6) + v) -> n }, Grid.map)
  }

  @Test def contractsBuildMatchingPieces() {
    dismissMessages()
    // Random shapes: enough of them to meet every kind of piece.
    (0 until 10).foreach { _ =>
      val contract = new Contract(8)
      contract.nodes.foreach { case (v, (_, from)) =>
        // Each contract node is its own source or one step from it, and following the sources
        // reaches the origin, so the nodes form a tree.
        assertTrue(v == from || from.manhattanDistanceTo(v) == 1)
        assertTrue(Iterator.iterate(v)(contract.nodes(_)._2).take(contract.nodes.size).contains(Vector2.origin))
      }
      // Counts the tree edges at v, skipping the self-link that marks the origin.
      def degree(v: Vector2) = contract.nodes.count { case (w, (_, from)) => w != from && (from == v || w == v) }

      Grid.clearField()
      Grid.buildContract(contract)
      assertEquals(contract.nodes.keys.toList.map(degree).sorted, Grid.map.values.toList.map(_.connections.size).sorted)
      Grid.map.values.foreach { c =>
        val expected = c.connections.size match {
          case 1 => Stub
          // Two opposite connections make a straight piece; any other pair makes an angle.
          case 2 => if (c.connections.head == c.connections.last * -1) Straight else Angle
          case 3 => Triple
          case 4 => Bridge
        }
        assertEquals(expected, c.kind)
      }
      assertEquals(1, Grid.map.values.count(_.root))
      assertFalse(Grid.solutionFound)
    }
    // A lone root grabber that joins its neighbour stays the root.
    Grid.clearField()
    val lone = new Grabber
    lone.root = true
    Seq(lone -> Vector2(5, 5), new Grabber -> Vector2(6, 5)).foreach { case (g, v) =>
      Grid.parent.addEntity(g, v)
      g.addToMap()
    }
    Grid.tryToJoinGrabber(lone)
    assertEquals(1, Grid.map.values.count(_.root))
  }

  /**
   * Overtime rooms alternate: room 23 shows problem #1, room 24 reports it solved, and by room 27
   * the earlier contract is dead.
   */
  @Test def overtimeRoomsAlternateContractAndSolved() {
    room(23)
    assertTrue(Grid.map.nonEmpty)
    val shown = Grid.contract
    assertFalse(shown.dead)
    assertEquals("Overtime problem #1", MessageBox.fullString)
    room(24)
    assertEquals("Overtime problem #1: solved!", MessageBox.fullString)
    room(27)
    assertEquals("Overtime problem #3", MessageBox.fullString)
    assertTrue(shown.dead)
  }
}
