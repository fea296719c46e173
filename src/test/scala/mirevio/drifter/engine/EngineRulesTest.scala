/*
 * Checks engine rules one by one on objects built directly: layer update and render order,
 * animation chaining, camera easing, vector, collision and colour arithmetic, movement with
 * friction, and sprite frame layout.
 */
package mirevio.drifter.engine

import entity.{Actor, Animation, Entity}
import graphics.Color
import layer.Layer
import math.geom._
import mirevio.nanofactory.TestGame
import org.junit.Assert._
import org.junit.Test

class EngineRulesTest {
  // Forces TestGame to create the Display and game once, so GL-backed objects have a context.
  TestGame.app

  /**
   * Logs each call as a letter plus its name, so the order of init, update and render calls can be
   * asserted as one string.
   */
  class Probe(name: String, d: Double, log: StringBuilder) extends Entity {
    depth = d
    def init() { log ++= "i" + name }
    def render() { log ++= "r" + name }
    def update() { log ++= "u" + name }
    def bounds = null
    def origin = null
  }

  @Test def layerOrdersJoinsAndDropsEntities() {
    val log = new StringBuilder
    val layer = new Layer
    val late = new Probe("c", 0, log)
    val a = new Probe("a", 2, log) { override def update() { super.update(); layer.addEntity(late) } }
    layer.addEntity(a)
    layer.addEntity(new Probe("b", 1, log))
    layer.update()
    // The first update runs nothing on entities that were only just added.
    assertEquals("", log.toString)
    layer.update()
    // On the next update b (depth 1) runs before a (depth 2), and each is initialised just before
    // its first update.
    assertEquals("ibubiaua", log.toString)
    log.clear()
    a.dead = true
    layer.render()
    // Render goes a before b, the reverse of update order; c, added during a's update, is
    // initialised and rendered only here, at the end.
    assertEquals("rarbicrc", log.toString)
    layer.update()
    assertFalse(layer.entities.contains(a))
  }

  @Test def animatorRunsFramesThenChains() {
    val actor = new Actor
    val rest = new Animation(3, 4, 1)
    actor.animator.animation = new Animation(1, 3, 2)
    actor.animator.animation.next = rest
    actor.init()
    val frames = (0 until 5).map { _ => actor.update(); actor.animator.frame }
    // The first animation gives 1, 2, 2, 3, 3 over five updates, and after that the animator holds
    // its next animation.
    assertEquals(List(1, 2, 2, 3, 3), frames.toList)
    assertSame(rest, actor.animator.animation)
  }

  @Test def cameraEasesAndMapsTheCentreToPan() {
    val camera = new Camera
    camera.zoomTo(10)
    camera.panTo(Vector2(5, 0))
    camera.update(false)
    // One update moves pan from the origin a fifth of the way to (5, 0), giving (1, 0).
    assertEquals((2.8, Vector2(1, 0)), (camera.zoom, camera.pan))
    assertEquals(Vector2(1, 0), camera.screenToWorld(Engine.size / 2))
    assertEquals(Vector2.origin, new Camera().screenToWorld(Engine.size / 2))
  }

  @Test def geometryAndColourRules() {
    // Snapping rounds each coordinate down to a multiple of 5: 7 becomes 5 and -3 becomes -5.
    assertEquals(Vector2(5, -5), Vector2(7, -3).snapTo(Vector2(5, 5)))
    // Straight down from the origin is 1.5π, not -π/2, so angles fall in the range starting at
    // zero.
    assertEquals(1.5 * scala.math.Pi, Vector2.origin.angleTo(Vector2(0, -1)), 1e-12)
    assertEquals(2.5, Vector2(3, 4).limit(2.5).length, 1e-12)
    // 0.0 and -0.0 must find the same map key.
    assertEquals(Some(1), Map(Vector2(0.0, 0.0) -> 1).get(Vector2(-0.0, 0.0)))

    val square = new Rect(Vector2(0, 0), Vector2(1, 1))
    // Rectangles that only share an edge do not intersect, and a point on the right edge is
    // outside.
    assertFalse(Collision.intersects(square, new Rect(Vector2(1, 0), Vector2(1, 1))))
    assertTrue(Collision.intersects(square, new Rect(Vector2(0.5, 0.5), Vector2(1, 1))))
    assertFalse(Collision.intersects(new Point(Vector2(1, 0.5)), square))
    assertTrue(Collision.intersects(new Point(Vector2(0.5, 0.5)), square))

    val diagonal = new Segment(Vector2(0, 0), Vector2(2, 2))
    assertTrue(Collision.intersects(diagonal, new Segment(Vector2(0, 2), Vector2(2, 0))))
    // Touching the diagonal only at the endpoint (1, 1) does not count as crossing.
    assertFalse(Collision.intersects(diagonal, new Segment(Vector2(1, 1), Vector2(2, 0))))
    assertFalse(Collision.intersects(diagonal, new Segment(Vector2(0, 1), Vector2(1, 3))))
    // An endpoint of the segment counts as on it, while (3, 3), on the same line but past the end,
    // does not.
    assertTrue(Collision.intersects(new Point(Vector2(2, 2)), diagonal))
    assertFalse(Collision.intersects(new Point(Vector2(3, 3)), diagonal))
    assertFalse(Collision.intersects(new Point(Vector2(1, 0)), diagonal))

    // Channels are clamped into 0 to 1.
    assertEquals(1.0, Color(1.5, -1, 0).r, 0)
    assertEquals(0.0, Color(1.5, -1, 0).g, 0)
    // Normalising scales so the largest channel becomes 1: 0.5 doubles to 1, and so does 0.25 to
    // 0.5.
    assertEquals(Color(1, 0.5, 0), Color(0.5, 0.25, 0).normalize)
  }

  @Test def velocityMovesAndFrictionSlows() {
    val entity = new Actor
    entity.velocity = Vector2(10, 0)
    entity.friction = 0.1
    entity.applyVelocity()
    entity.applyFriction()
    // Velocity is added to the position whole, and friction 0.1 then takes a tenth off it: 10
    // becomes 9.
    assertEquals((Vector2(10, 0), Vector2(9, 0)), (entity.position, entity.velocity))
  }

  @Test def spriteFramesRunRowByRow() {
    Resources.load("data/anim.xml")
    val sprite = Resources.sprite("blank")
    // Four-pixel frames run along a row, then wrap to the next row.
    assertEquals(List((0, 0), (4, 0), (0, 4), (4, 4)), (0 until 4).map(f => (sprite.frameX(f).toInt, sprite.frameY(f).toInt)).toList)
  }
}
