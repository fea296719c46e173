/*
 * Creating a Track loads its audio at once, as streaming OGG from the classpath path given as
 * name.
 */
package mirevio.drifter.engine.audio.music

import mirevio.drifter.engine.audio.SoundData
import org.newdawn.slick.openal.Audio
import mirevio.drifter.engine.Resource

class Track(val name: String) extends Resource {
	var data: Audio = SoundData.loadMusic(name)
}
