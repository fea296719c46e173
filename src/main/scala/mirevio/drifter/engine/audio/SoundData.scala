/*
 * Loads audio from classpath resources through Slick's AudioLoader: sounds are read whole as AIF,
 * and music is opened as streaming OGG.
 */
package mirevio.drifter.engine.audio

import org.newdawn.slick.openal.{AudioLoader, Audio}

object SoundData {

	def loadSound(path: String):Audio = {
		// Prints the resolved URL, which is null if the resource is not found.
		println(path + ": " + this.getClass.getClassLoader.getResource(path))
		AudioLoader.getAudio("AIF", this.getClass.getClassLoader.getResourceAsStream(path))
	}

	def loadMusic(path: String):Audio = {
		AudioLoader.getStreamingAudio("OGG", this.getClass.getClassLoader.getResource(path))
	}
}
