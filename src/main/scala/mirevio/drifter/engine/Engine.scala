/*
 * Hosts an LWJGL display inside an AWT frame configured from the DrifterApp, then drives a frame
 * loop that calls the app's tick and render around the TWL renderer. AWT listeners run on the
 * event thread and reach the loop only through closeRequested and newCanvasSize. The loop applies
 * a pending size to the GL viewport, the projection and the shared Engine.width and height. start
 * must run first, since it builds the frame that resize uses and the renderer that run needs.
 */
package mirevio.drifter.engine

import org.lwjgl.util.glu.GLU
import org.lwjgl.opengl.{Display, GL11}
import org.lwjgl.input.Mouse
import org.lwjgl.openal.AL
import java.awt.{BorderLayout, Canvas, Dimension, Frame}
import javax.imageio.ImageIO
import java.util.concurrent.atomic.AtomicReference
import java.awt.event.{WindowEvent, WindowAdapter, ComponentEvent, ComponentAdapter}
import de.matthiasmann.twl.renderer.lwjgl.LWJGLRenderer
import mirevio.drifter.engine.math.geom.Vector2

object Engine {
  var width = 640
  var height = 480

  def size = new Vector2(width, height)

  var renderer:LWJGLRenderer = null

  /**
   * Tears down the display and audio, then ends the JVM, so it never returns to its caller.
   */
  def exit() = {
    Display.destroy()
    AL.destroy()
    System.exit(0)
  }
}

class Engine(var _name:String, _app: DrifterApp) {

  import Engine._

  def name = _name
  def app = _app

  /**
   * Volatile because windowClosing sets it on the AWT event thread while run reads it on the loop
   * thread.
   */
  @volatile private var closeRequested = false

  // Written by the AWT resize listener, picked up by the render loop
  private final val newCanvasSize = new AtomicReference[Dimension]()

  private var frame:Frame = null

  def start() = {
    frame = new Frame(name)

    frame.setUndecorated(app.chromeless)
    frame.setLayout(new BorderLayout)

    val canvas = new Canvas()
    canvas.addComponentListener(new ComponentAdapter {
      override def componentResized(e: ComponentEvent) = {
        newCanvasSize.set(canvas.getSize)
      }
    })

    frame.addWindowFocusListener(new WindowAdapter {
      override def windowGainedFocus(e: WindowEvent): Unit = {
        canvas.requestFocusInWindow()
      }
    })

    frame.addWindowListener(new WindowAdapter {
      override def windowClosing(e:WindowEvent) =
        closeRequested = true

    })

    frame.add(canvas, BorderLayout.CENTER)

    if(app.iconUrl != null)
      frame.setIconImage(ImageIO.read(app.iconUrl))

    Display.setParent(canvas)
    Display.sync(60)

    frame.setPreferredSize(new Dimension(app.initialSize.x.toInt, app.initialSize.y.toInt))

    if(app.minSize == null)
      frame.setMinimumSize(null)
    else
      frame.setMinimumSize(new Dimension(app.minSize.x.toInt, app.minSize.y.toInt))
    if(app.maxSize == null)
      frame.setMaximumSize(null)
    else
      frame.setMaximumSize(new Dimension(app.maxSize.x.toInt, app.maxSize.y.toInt))

    frame.setResizable(app.resizable)

    frame.pack()

    if(app.initialPosition == null)
      frame.setLocationRelativeTo(null)
    else
      frame.setLocation(app.initialPosition.x.toInt, app.initialPosition.y.toInt)

    frame.setVisible(true)

    Display.create()

    Engine.renderer = new LWJGLRenderer()

    Mouse.setGrabbed(app.mouseExclusive)

    GL11.glEnable(GL11.GL_TEXTURE_2D)
    GL11.glDisable(GL11.GL_DEPTH_TEST)

    val clearColor = app.clearColor
    GL11.glClearColor(clearColor.r.floatValue(), clearColor.g.floatValue(), clearColor.b.floatValue(), 1)

    GL11.glEnable(GL11.GL_BLEND)
    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA)

    GL11.glMatrixMode(GL11.GL_PROJECTION)
    GL11.glLoadIdentity()
    // preInit sees the identity projection and the blend and texture state set above; run then
    // keeps this thread until the window closes.
    app.preInit()

    run()
  }

  private def run():Unit = {
    if(!closeRequested) {
      // getAndSet(null) consumes the pending size, so several resizes between frames collapse into
      // the latest one and each is applied once.
      val newDim = newCanvasSize.getAndSet(null)
      if(newDim != null) {
        GL11.glViewport(0, 0, newDim.width, newDim.height)
        width = newDim.width
        height = newDim.height
        renderer.syncViewportSize()
        GL11.glMatrixMode(GL11.GL_PROJECTION)
        GL11.glLoadIdentity()
        GL11.glOrtho(0, width, height, 0, -1, 1)
        GLU.gluPerspective(70, width.toFloat / height, 1, 100f);
      }
      GL11.glClear(GL11.GL_COLOR_BUFFER_BIT )
      GL11.glMatrixMode(GL11.GL_MODELVIEW)
      GL11.glLoadIdentity()

      // Each pass clears, resets the modelview, ticks, renders between startRendering and
      // endRendering, then presents with Display.update.
      app.tick()

      renderer.startRendering()
      app.render()
      renderer.endRendering()

      Display.update()

      // poll for window close
      if (Display.isCloseRequested) {
        exit()
      }

      // Calls itself in tail position for the next frame; the loop ends only through exit, from
      // either close path.
      run()
    } else
      exit()
  }

  /**
   * Needs start to have built the frame; any canvas resize that follows reaches the loop through
   * newCanvasSize.
   */
  def resize(width:Float, height:Float):Unit = {
    frame.setSize(width.toInt, height.toInt)
  }
}
