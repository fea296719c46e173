package mirevio.drifter.engine.util

import mirevio.drifter.engine.Engine
import mirevio.drifter.engine.math.geom.Vector2
import org.lwjgl.input.{Keyboard, Mouse}

/**
 * Mouse and keyboard state, read once per game update. Positions are in window pixels with the
 * origin top-left and y down; LWJGL counts y from the bottom.
 */
object Input {
  private var _mousePosition = Vector2.origin
  private var _mouseVelocity = Vector2.origin
  private var pressedButtons = Set[Int]()
  private var pressedKeys = Set[Int]()

  def mousePosition = _mousePosition
  def mouseVelocity = _mouseVelocity

  def updateMouse() {
    // The event queue keeps a press and release that both fall between two updates.
    pressedButtons = Set()
    while (Mouse.next()) {
      if (Mouse.getEventButtonState) pressedButtons += Mouse.getEventButton
    }
    val position = Vector2(Mouse.getX, Engine.height - 1 - Mouse.getY)
    _mouseVelocity = position - _mousePosition
    _mousePosition = position
  }

  def updateKeyboard() {
    pressedKeys = Set()
    while (Keyboard.next()) {
      if (Keyboard.getEventKeyState) pressedKeys += Keyboard.getEventKey
    }
  }

  def resetMouseVelocity() {
    _mouseVelocity = Vector2.origin
  }

  /**
   * The next update's velocity counts from here, so moving the pointer back is not movement.
   */
  def setCursorPosition(v: Vector2) {
    Mouse.setCursorPosition(v.x.toInt, Engine.height - 1 - v.y.toInt)
    _mousePosition = v
  }

  def mouseDown(button: Int) = Mouse.isButtonDown(button)

  def mousePressed(button: Int) = pressedButtons.contains(button)

  def keyDown(key: Int) = Keyboard.isKeyDown(key)

  def keyPressed(key: Int) = pressedKeys.contains(key)
}
