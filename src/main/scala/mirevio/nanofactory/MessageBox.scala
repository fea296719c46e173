/*
 * Queues text messages and types the head message onto a panel that slides up from the bottom of
 * the screen. addMessage prepends a message and restarts typing, update handles sliding, typing
 * speed and mouse dismissal, and render draws the panel and typed text. Typed characters are taken
 * from fullString, the head of the list.
 */
package mirevio.nanofactory

import mirevio.drifter.engine._
import mirevio.drifter.engine.audio.sample.Sample
import mirevio.drifter.engine.entity.Entity
import mirevio.drifter.engine.math.geom.Vector2._
import mirevio.drifter.engine.math.geom._
import mirevio.drifter.engine.graphics._
import mirevio.drifter.engine.graphics.font.Font
import mirevio.drifter.engine.graphics.sprite.Sprite
import mirevio.drifter.engine.util._

object MessageBox extends Entity {
  var messageSample: Sample = null
  var screen: Sprite = null
  var font: Font = null
  var messages: List[String] = Nil
  var currentString = ""
  var current = 0
  var dismissDelay = 0
  var dismissed = true
  var offset: Double = Engine.height

  override def init() {
    messageSample = Resources.sample("message")
    screen = Resources.sprite("screen")
    font = Resources.font("console")
  }

  def render() {
    Draw.push()
    Draw.translate(Vector2(0, offset))
    Draw.setColor(Color.WHITE)
    Sprite.static = true
    Draw.sprite(screen, V.origin, 0)
    Sprite.static = false
    Draw.setColor(Color(0.7, 0.7, 0.8))
    if (currentString.contains('\n')) {
      val split = currentString.split("\n")
      var y = 20
      for (line <- split) {
        Draw.string(Vector2(10, y), line, font)
        y += 20
      }
    } else {
      Draw.string(Vector2(10, 20), currentString, font)
    }
    Draw.pop()
  }

  def origin = null

  def bounds = null

  def update() {
    if (!dismissed) dismissDelay += 1
    // A click dismisses only after more than 50 updates since the last show or dismissal.
    if (Input.mousePressed(0) && messages.size > 0 && dismissDelay > 50) {
      messages = messages.tail
      currentString = ""
      current = 0
      frame = 0
      if (messages.size == 0) {
        dismissed = true
      }
      dismissDelay = 0
    }
    if (dismissed) {
      // Eases a tenth of the remaining gap per update, so a 100-pixel gap closes by 10.
      offset += (Engine.height - offset) / 10.0
    } else {
      offset += (Engine.height - 100 - offset) / 10.0
    }

    // Typing pauses longer at the start and after sentence endings
    val delay = currentString.size match {
      case 0 => 10
      case len => currentString.charAt(len - 1) match {
        case '.' => 10
        case '!' => 10
        case '?' => 10
        case _ => 1
      }
    }

    frame += 1
    // After '.', '!' or '?' the next character waits 10 updates instead of 1.
    if (frame >= delay) {
      frame = 0
      nextCharacter()
    }
  }

  def nextCharacter() {
    if (fullString.length > current) {
      currentString += fullString.charAt(current)
      current += 1
    }
  }

  def addMessage(message: String) = {
    dismissed = false
    dismissDelay = 0
    messageSample = Resources.sample("message")
    if (messages.size == 0) {
      // The sound plays only when the queue was empty.
      messageSample.play(1.0, 0.7)
    }
    // Prepending makes the new message the head, so it replaces the one being typed, which
    // restarts from its start once this is dismissed.
    messages ::= message
    currentString = ""
    current = 0
    frame = 0
  }

  def fullString = {
    messages.size match {
      case 0 => ""
      case len => messages.head
    }
  }

  var frame = 0
}
