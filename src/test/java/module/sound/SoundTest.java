/*
 * Plays the one MIDI entry of an EngineSound twice and checks that the second play closes the
 * first player.
 */
package module.sound;

import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

import pzg.Phone;

/** The per-handset players release what they play. */
public class SoundTest {
	@Test
	public void replayingTheCurrentSoundClosesItsOldPlayer() {
		Phone.setUp();
		EngineSound sound = EngineSound.createEngineSound(1, new String[] { "/res/0.mid" });
		sound.playSound(0, -1);
		Player first = sound._sounds[0];
		assertEquals(Player.STARTED, first.getState());
		sound.playSound(0, -1);
		assertEquals(Player.CLOSED, first.getState());
		// Stops playback so no player keeps running in the shared JVM.
		sound.stopSound();
	}
}
