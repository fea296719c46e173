/*
 * Keeps a current and a target zoom and pan: zoomTo and panTo set only the targets, and each
 * update call moves the current values a fifth of the way toward them, so the view eases in.
 * screenToWorld maps window pixels to world coordinates.
 */
package mirevio.drifter.engine


import util.Input
import math.geom.Vector2

class Camera {
	private var _zoom = 1.0
	private var _pan = Vector2.origin
	private var _tZoom = 1.0
	private var _tPan = Vector2.origin

	var maxZoom = 100.0
	var minZoom: Double = 0.1f

	def zoom = _zoom
	def pan = _pan

	def tZoom = _tZoom
	def tPan = _tPan

	def zoomTo(z: Double) {
		_tZoom = z
	}

	def panTo(v: Vector2) {
		_tPan = v
	}

	def update(cameraControl:Boolean) {
		val mouseD = Input.mouseVelocity
		val mouseDWheel = org.lwjgl.input.Mouse.getDWheel

		if (Input.mouseDown(1) && cameraControl) {
			// Wheel steps scale with the current zoom, so at zoom 2 a wheel delta of 120 adds
			// 0.24.
			_tZoom += (mouseDWheel / 1000f) * zoom
			_tZoom = scala.math.min(maxZoom, scala.math.max(minZoom, tZoom))

			_tPan += mouseD / zoom
			// Moves the cursor back by this frame's motion, so dragging pans without the cursor
			// drifting.
			Input.setCursorPosition(Input.mousePosition - mouseD)
			Input.resetMouseVelocity()
		}

		// From zoom 1 toward a target of 2, one update gives 1.2.
		_zoom += (tZoom-zoom)/5f
		_pan += (tPan-pan)/5f
	}

	def screenToWorld(v: Vector2) = {
		val windowSize = new Vector2(Engine.width, Engine.height)
		// At the window centre this gives pan.
		pan - ((windowSize / 2) / zoom) + (v / zoom)
	}
}
