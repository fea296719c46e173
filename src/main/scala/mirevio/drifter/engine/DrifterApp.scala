package mirevio.drifter.engine

import graphics.Color
import java.net.URL
import layer.{RenderType, Layer}
import math.geom.Vector2
import org.lwjgl.opengl.GL11._
import util.{Input, Timer}
import org.lwjgl.input.Mouse

abstract class DrifterApp {
	/* LIFECYCLE METHODS */
	/**
	 * Update the game's logic. This should not include any GL calls.
	 * 
	 * NOTE: To make things run deterministically, this will only be called every 16ms 
	 *			and should not take more than 16ms to execute. 
	 */
	def update(): Unit
	
	/**
	 * Initialize the game. This is for initial game setup. 
	 */
	def init(): Unit
	
	/* TIMING */
	private val frameRateTimer = new Timer
	private val timer = new Timer

	private val frameLength = 16L // try to run @ 60fps
	private var frames = 0

	/* CAMERA */
	val camera = new Camera()

	/* CONFIGURATION */
	// The initial width and height of the window
	// These are expressed as Doubles to avoid unnecessary casting, as all of our drawing
	// is done with doubles.

	// The background color of the game
	var clearColor: Color = Color.BLACK

	// Should the window be resizable?
	var resizable = true

	// Should the window have any chrome?
	var chromeless = false

	// Should the camera be controlled by click dragging?
	var cameraControlEnabled = false

	// Should we lock the mouse to the window?
	private var _mouseExclusive = false

	def mouseExclusive = _mouseExclusive

	def mouseExclusive_=(e: Boolean) = {
		_mouseExclusive = e
		Mouse.setGrabbed(mouseExclusive)
	}

	var initialPosition: Vector2 = null

	var initialSize: Vector2 = new Vector2(640, 480)

	var minSize: Vector2 = null

	var maxSize: Vector2 = null

	// The URL of the icon to use for the window
	var iconUrl: URL = classOf[App].getClassLoader.getResource("resources/image/icon.png")

	/* RENDERING */
	// This list of layers that should be rendered.
	private var layers = List.empty[Layer]

	def preInit() = {
		init()
	}

	/* GAME LOOP */
	def tick() = {
		val dT = timer.elapsedTime()

		if (dT > frameLength) { // Lock the game to run @ 60fps
			// Reset the frame rate timer every 50 frames (~1 second).
			frames = frames + 1

			if (frames == 50) {
				frameRateTimer.resetElapsedTime()
				frames = 0
			}

			Input.updateMouse()
			Input.updateKeyboard()
			camera.update(cameraControlEnabled)

			update()

			for (layer <- layers) {
				layer.update()
			}

			timer.resetElapsedTime()
		}
	}

	/* RENDERING */
	def render() = {
		glLoadIdentity()
		glBindTexture(GL_TEXTURE_2D, 0)

		for (layer <- layers) {
			glLoadIdentity()
			glBindTexture(GL_TEXTURE_2D, 0)

			if (RenderType.CAMERA == layer.renderType) {
				// Transform view to current camera position
				glTranslated(Engine.width/2.0, Engine.height/2.0, 0)
				glScaled(camera.zoom, camera.zoom, 1)
				glTranslated(-camera.pan.x, -camera.pan.y, 1)
			}

			layer.render()
		}
	}

	def createCameraLayer:Layer = {
		var layer = new Layer
		layer.renderType = RenderType.CAMERA
		layer.camera = camera
		layers = layer :: layers
		layer
	}

	def createStaticLayer:Layer = {
		var layer = new Layer
		layer.renderType = RenderType.STATIC
		layers = layer :: layers
		layer
	}
}
