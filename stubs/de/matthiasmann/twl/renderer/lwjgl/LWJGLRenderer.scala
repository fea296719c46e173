// Stand-in for TWL's LWJGL renderer, which no package registry serves: only the members that
// mirevio.drifter.engine.Engine calls. It sets up a pixel projection over the GL viewport, origin
// top-left and y down, around each frame's drawing.
package de.matthiasmann.twl.renderer.lwjgl

import org.lwjgl.BufferUtils
import org.lwjgl.opengl.GL11._

class LWJGLRenderer {
  private var width, height = 0

  syncViewportSize()

  def syncViewportSize() {
    val viewport = BufferUtils.createIntBuffer(16)
    glGetInteger(GL_VIEWPORT, viewport)
    width = viewport.get(2)
    height = viewport.get(3)
  }

  def startRendering() {
    glMatrixMode(GL_PROJECTION)
    glPushMatrix()
    glLoadIdentity()
    glOrtho(0, width, height, 0, -1, 1)
    glMatrixMode(GL_MODELVIEW)
  }

  def endRendering() {
    glMatrixMode(GL_PROJECTION)
    glPopMatrix()
    glMatrixMode(GL_MODELVIEW)
  }
}
