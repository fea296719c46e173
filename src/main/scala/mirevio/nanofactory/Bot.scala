/*
 * Drives the player's cursor bot, which follows the mouse and picks up, drops and rotates grid
 * components. Each update snaps the logical position to a one-unit cell and eases a separate
 * display position toward the mouse for drawing. A left click with empty hands lifts the Grabber
 * in that cell, converting a Node into a Grabber first, while a left click with cargo drops it
 * only where the grid reports the cell free. A right click or space rotates the cargo, or rotates
 * the component under the bot when nothing is held.
 */
package mirevio
package nanofactory

import drifter.engine.entity.Entity
import drifter.engine.math.geom.Vector2
import drifter.engine.graphics.Draw
import drifter.engine.graphics.sprite.Sprite
import drifter.engine.Resources
import drifter.engine.audio.sample.Sample
import drifter.engine.graphics.Color._
import drifter.engine.util.Input._
import org.lwjgl.input.Keyboard

object Bot extends Entity {
  var upperArm:Sprite = _
  var lowerArm:Sprite = _
  var sprite:Sprite = _
  var pickUpSample:Sample = _
  var putDownSample:Sample = _
  var rotateSample:Sample = _

  var displayPosition = position

  /**
   * Null while nothing is held; pickUpGrabber sets it and dropCargo clears it.
   */
  var cargo:Grabber = _

  var frame = 0

  override def init() {
    upperArm = Resources.sprite("upperArm")
    lowerArm = Resources.sprite("lowerArm")
    sprite = Resources.sprite("bot")
    pickUpSample = Resources.sample("pickUp")
    putDownSample = Resources.sample("putDown")
    rotateSample = Resources.sample("rotate")

    depth = -1000
    displayPosition = position
  }

  override def render() {
    Draw.setColor(WHITE);

    // frame/4%3 cycles through three animation frames, each held for four updates (frame 13 gives
    // 3%3 = 0).
    Draw.sprite(sprite, displayPosition-new Vector2(0,0.8) + new Vector2(Nanofactory.pulseA * 0.025, Nanofactory.pulseB * 0.1), frame/4%3)
  }

  override def update() {
    frame += 1

    val target = localMousePosition - 0.5
    position = target.snapTo(new Vector2(1,1))

    // Closes one seventh of the remaining gap per update, so a 7-unit gap shrinks by 1 unit, then
    // by about 0.86.
    displayPosition = displayPosition + (target  - new Vector2(0.5, 1.5) - displayPosition) / 7

    // During a room change the bot still follows the mouse, but clicks and keys are ignored.
    if(Grid.gotoNextRoom) return

    if(mousePressed(0)) {
      // Left click
      if(cargo == null) {
        // Grab something if there
        if(Grid.map.contains(position)) {
          Grid.map(position) match {
            case gr:Grabber => pickUpGrabber(gr)
            case no:Node => {
              val gr = no.convertToGrabber()
              pickUpGrabber(gr)
            }
            case _ =>
          }
        }
      } else {
        // drop the cargo
        if(Grid.positionFree(position, cargo)) {
          dropCargo()
        }
      }
    } else if(mousePressed(1) || keyPressed(Keyboard.KEY_SPACE)) {
      // Right click or space
      if(cargo == null) {
        // Try local rotation
        if(Grid.map.contains(position)) {
          val component = Grid.map(position)
          doLocalRotation(component)
        }
      } else {
        // rotate the cargo
        rotateCargo()
      }
    }
  }

  def rotateCargo() {
    rotateSample.play(0.9->1.1, 0.8->0.9)
    cargo.rotate()
  }
  
  def doLocalRotation(component:Component) {
    component match {
      case gr:Grabber => {
        rotateSample.play(1.9->2.1, 0.6->0.7)
        gr.localRotate()
      }
      case no:Node => {
        rotateSample.play(1.9->2.1, 0.6->0.7)
        no.rotate()
      }
      case _ =>
    }
  }

  def dropCargo() {
    putDownSample.play(0.9->1.1, 0.8->0.9)
    // The cargo is marked as no longer carried before it goes back into the map.
    cargo.carried = false
    cargo.addToMap()
    cargo = null
  }

  /**
   * Returns the grabber that is now held as cargo.
   */
  def pickUpGrabber(g:Grabber) = {
    pickUpSample.play(0.8->1.1, 0.8->0.9)
    g.carried = true
    g.removeFromMap()
    cargo = g

    cargo
  }

  def bounds = null

  def origin = null
}
