/*
 * Starts the engine with a Nanofactory app that opens a fixed 640x576 black window, loads
 * resources, places the grid, shadow and message-box entities, and loops the theme music. Its
 * update advances a shared frame counter that the two sine pulses read.
 */
package mirevio.nanofactory

import mirevio.drifter.engine._
import mirevio.drifter.engine.graphics._
import mirevio.drifter.engine.layer._
import mirevio.drifter.engine.math.geom._

import org.newdawn.slick.openal.AudioLoader

object Nanofactory extends App {
  val engine = new Engine("Nanofactory", new Nanofactory)
  engine.start()

  /**
   * Stays in 0..999 because update resets it.
   */
  var frame = 0

  /**
   * The period is 1000 / 7 ≈ 142.9 frames; pulseB's period is 250.
   */
  def pulseA: Double = scala.math.sin(frame.toDouble / 1000 * scala.math.Pi * 14)
  def pulseB: Double = scala.math.sin(frame.toDouble / 1000 * scala.math.Pi * 8)

  var ui: Layer = _
  var world: Layer = _
}

class Nanofactory extends DrifterApp {
  clearColor = Color.BLACK
  initialSize = Vector2(640, 576)
  resizable = false
  mouseExclusive = false

  cameraControlEnabled = false

  camera.zoomTo(32)
  camera.panTo(Vector2(10, 9))

  Nanofactory.ui = createStaticLayer
  Nanofactory.world = createCameraLayer

  /**
   * Resources must load first, since the theme track is looked up from them.
   */
  def init() {
    Resources.load("resources/resources.xml")
    Nanofactory.world.addEntity(Grid)
    Nanofactory.world.addEntity(BotShadow)
    Nanofactory.ui.addEntity(MessageBox)
    Resources.track("theme").data.playAsMusic(1.0f, 1.0f, true)
  }

  def update() {
    Nanofactory.frame += 1
    // Wrapping at 1000 keeps both pulses seamless. In each 1000 frames pulseA completes 7 full
    // sine cycles and pulseB completes 4.
    if (Nanofactory.frame >= 1000) Nanofactory.frame = 0
    // Polled every frame to service Slick's OpenAL audio.
    AudioLoader.update()
  }
}
