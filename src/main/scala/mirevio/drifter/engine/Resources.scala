package mirevio.drifter.engine

import graphics.sprite.Sprite
import scala.xml.{NodeSeq, XML}
import audio.sample.Sample
import entity.Animation
import graphics.font.Font
import audio.music.Track

/**
 * Static resource manager. Treat like a singleton object.
 *
 * Loads the sprites, animations, fonts, samples and tracks described in an XML file.
 *
 * @see engine.graphics.sprite.Sprite
 */
object Resources {
  private var sprites = Map[String, Sprite]()
  private var animations = Map[String, Animation]()
  private var fonts = Map[String, Font]()
  private var samples = Map[String, Sample]()
  private var tracks = Map[String, Track]()

  def sprite(name: String): Sprite = sprites(name)
  def animation(name: String): Animation = animations(name)
  def font(name: String): Font = fonts(name)
  def sample(name: String): Sample = samples(name)
  def track(name: String): Track = tracks(name)

  def load(xmlPath: String) {
    val xml = XML.load(getClass.getClassLoader.getResource(xmlPath)) \ "_"

    val filePart = {
      val parts = xmlPath.split("/|\\\\")
      parts(parts.length-1)
    }
    val resourcePath = xmlPath.substring(0, xmlPath.length - filePart.length)

    val elements = parseElements(resourcePath, xml)

    elements.foreach(_ match {
      case e: SpriteDescription => sprites += e.name -> e.sprite
      case e: AnimationDescription => animations += e.name -> e.animation
      case e:FontDescription => fonts += e.name -> e.font
      case e:SampleDescription => samples += e.name -> e.sample
      case e:TrackDescription => tracks += e.name -> e.track
      case _ => None
    })

    // Animations are linked only after every resource is registered, so sprites and next animations resolve
    elements.foreach(_ match {
      case e:AnimationDescription => {
        e.animation.sprite = sprite(e.sprite)
        if (e.next.nonEmpty) e.animation.next = animation(e.next)
      }
      case _ => None
    })
  }

  def parseElements(xmlPath: String, xml: NodeSeq) = xml.map(n => n match {
    case e @ <sprite>{_*}</sprite> => SpriteDescription((e \ "@name").text, xmlPath + (e \ "@file").text,
      (e \ "@width").text, (e \ "@height").text, (e \ "@frames").text)
    case e @ <animation>{_*}</animation> => AnimationDescription((e \ "@name").text, (e \ "@sprite").text,
      (e \ "@startFrame").text, (e \ "@endFrame").text, (e \ "@delay").text, (e \ "@next").text)
    case e @ <font>{_*}</font> => FontDescription((e \ "@name").text, xmlPath + (e \ "@file").text)
    case e @ <sample>{_*}</sample> => SampleDescription((e \ "@name").text, xmlPath + (e \ "@file").text)
    case e @ <track>{_*}</track> => TrackDescription((e \ "@name").text, xmlPath + (e \ "@file").text)
    case _ => null
  })
}

trait ResourceDescription {
  val name: String = ""
}

case class SpriteDescription(override val name: String, file: String, width: String, height: String, frames: String)
  extends ResourceDescription {
  val sprite: Sprite = new Sprite(file, width.toInt, height.toInt, frames.toInt)
}
case class AnimationDescription (override val name: String, sprite: String, startFrame: String,
                                 endFrame: String, delay: String, next: String)
  extends ResourceDescription {
  val animation: Animation = new Animation(startFrame.toInt, endFrame.toInt, delay.toInt)
}
case class FontDescription(override val name: String, file: String) extends ResourceDescription {
  val font: Font = new Font(file)
}
case class SampleDescription(override val name: String, file: String) extends ResourceDescription {
  val sample: Sample = new Sample(file)
}
case class TrackDescription(override val name: String, file: String) extends ResourceDescription {
  val track: Track = new Track(file)
}
