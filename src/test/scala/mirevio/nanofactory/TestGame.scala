package mirevio.nanofactory

import mirevio.drifter.engine.Engine
import mirevio.drifter.engine.math.geom.Vector2
import mirevio.drifter.engine.util.Input
import java.awt.Robot
import org.lwjgl.opengl.{Display, DisplayMode}

/**
 * The game as Nanofactory joins it, on an LWJGL Display in place of the Engine's window.
 */
object TestGame {
  lazy val app: Nanofactory = {
    Display.setDisplayMode(new DisplayMode(Engine.width, Engine.height))
    Display.create()
    val app = new Nanofactory
    (0 until 200).foreach(_ => app.camera.update(false))
    app
  }

  /**
   * Empties the layers and the game's singletons, then starts again up to room 1.
   */
  def newGame() {
    app
    List(Nanofactory.ui, Nanofactory.world).foreach { layer => layer.entities = Nil; layer.newObjects = Nil }
    Grid.room = 0
    Grid.map = Map()
    Grid.grabbers = Nil
    Grid.initialized = false
    Bot.cargo = null
    MessageBox.messages = Nil
    app.init()
    updates(3)
  }

  /**
   * Game updates as DrifterApp.tick runs them, after the frame loop has taken the window's events.
   */
  def updates(n: Int) {
    (0 until n).foreach { _ =>
      Display.processMessages()
      Input.updateMouse()
      Input.updateKeyboard()
      Nanofactory.world.update()
    }
  }

  def dismissMessages() {
    MessageBox.messages = Nil
    MessageBox.dismissed = true
  }

  private lazy val robot = new Robot

  /**
   * Moves the pointer over the middle of the cell that Bot snaps to, then clicks the buttons given.
   */
  def pointAt(cell: Vector2, buttons: Int*) {
    val screen = (cell + 1 - app.camera.pan) * app.camera.zoom + Engine.size / 2
    robot.mouseMove(Display.getX + screen.x.toInt, Display.getY + screen.y.toInt)
    buttons.foreach { button => robot.mousePress(button); robot.mouseRelease(button) }
    robot.waitForIdle()
  }

  def key(code: Int, down: Boolean) {
    if (down) robot.keyPress(code) else robot.keyRelease(code)
    robot.waitForIdle()
  }
}
