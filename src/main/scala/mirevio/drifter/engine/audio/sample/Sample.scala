/*
 * Plays a sound loaded by name at construction as a one-shot effect, with pitch and gain either
 * fixed or drawn uniformly from ranges on each call.
 */
package mirevio.drifter.engine.audio.sample

import org.newdawn.slick._
import openal.Audio
import mirevio.drifter.engine.Resource
import mirevio.drifter.engine.audio.SoundData

class Sample(val name: String) extends Resource {
  def play(f: Double, a: Double) {
    // The trailing false turns looping off.
    data.playAsSoundEffect(f.toFloat, a.toFloat, false)
  }

  def play() {
    play(1.0, 1.0)
  }

  /**
   * Each pair is (low, high), so ((0.9, 1.1), (1.0, 1.0)) varies only the pitch.
   */
  def play(f: (Double, Double), a: (Double, Double)) {
    play(randRange(f._1, f._2), randRange(a._1, a._2))
  }

  /**
   * Uniform in [a, b) because random is in [0, 1); (0.8, 1.2) picks between 0.8 and 1.2.
   */
  def randRange(a: Double, b: Double) = scala.math.random * (b - a) + a

  var data: Audio = SoundData.loadSound(name)
}
