/*
 * Loads the game's resource list and checks every sprite, font glyph, sample and track the game
 * uses, the links between animations, and font metrics and kerning.
 */
package mirevio.nanofactory

import mirevio.drifter.engine.Resources
import mirevio.drifter.engine.graphics.Draw
import mirevio.drifter.engine.graphics.font.Font
import org.junit.Assert._
import org.junit.Test

class ResourcesTest {
  TestGame.app

  @Test def everyResourceTheGameLooksUpResolves() {
    Resources.load("resources/resources.xml")
    val cells = List("gridTile", "selection", "root", "node", "chip", "bridge", "stub", "triple", "upperArm", "lowerArm")
    // Glow sprites are 48 pixels square for each node kind, larger than the 32-pixel cells.
    val declared = cells.map(_ -> (32, 32, 1)) ++ NodeKinds.kinds.map(_.glowSpriteName -> (48, 48, 1)) ++
      List("bot" -> (32, 32, 3), "glow" -> (256, 256, 1), "screen" -> (640, 100, 1))
    for ((name, (width, height, frames)) <- declared) {
      val sprite = Resources.sprite(name)
      assertEquals(name, (width, height, frames), (sprite.frameWidth, sprite.frameHeight, sprite.frames))
      // Frames sit side by side in one texture row, so the three-frame bot is 96 by 32.
      assertEquals(name, (width * frames, height), (sprite.texture.width, sprite.texture.height))
    }
    (32 to 126).foreach(c => Resources.font("console").glyph(c))
    List("pickUp", "putDown", "rotate", "message").foreach(name => assertNotNull(Resources.sample(name).data))
    assertNotNull(Resources.track("theme").data)
  }

  @Test def animationsLinkToTheirSpriteAndNext() {
    Resources.load("data/anim.xml")
    val spin = Resources.animation("spin")
    assertSame(Resources.sprite("blank"), spin.sprite)
    assertSame(Resources.animation("rest"), spin.next)
    // An animation whose next is itself repeats without end.
    assertSame(Resources.animation("loop"), Resources.animation("loop").next)
    assertEquals((0, 4, 2), (spin.startFrame, spin.endFrame, spin.delay))
  }

  @Test def fontsMeasureAsTheyDraw() {
    val console = new Font("resources/font/console.fnt")
    assertEquals(14, console.lineHeight)
    val a = console.glyph('A')
    assertEquals((8, 12, 9), (a.width, a.height, a.xAdvance))

    val kerned = new Font("data/kern.fnt")
    // 5 for A, -2 for the pair AV, 6 for V, none between V and A, 5 for A.
    assertEquals(14.0, Draw.stringWidth("AVA", kerned), 0)
    try {
      Draw.stringWidth("AB", kerned)
      // Measuring a character the font lacks must throw NoSuchElementException.
      fail("B is not in the font")
    } catch {
      case _: NoSuchElementException =>
    }
  }
}
