package mirevio.drifter.engine.util

class Timer {
  private var start = System.nanoTime

  /**
   * Milliseconds since the timer was made or last reset.
   */
  def elapsedTime(): Long = (System.nanoTime - start) / 1000000

  def resetElapsedTime() {
    start = System.nanoTime
  }
}
