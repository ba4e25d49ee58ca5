/*
 * Reuses the players that SoundStandard opened at setup and only pauses them on stop, so their
 * resources stay allocated. Because a paused player resumes from where it stopped, each play
 * prefetches, rewinds to the start and then starts it.
 */
package module.sound;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class SoundNokiaS60iii extends SoundStandard
{

	SoundNokiaS60iii(int soundFileNum)
	{
		super(soundFileNum);
	}

	public void playSound(int nChannl, int nLoopCount)
	{
		try
		{
			if (_soundVolume <= 0)
				return;
			if (_curPlayingSoundId >= 0)
				stopSound();
			VolumeControl vc = (VolumeControl) _sounds[nChannl].getControl("VolumeControl");
			if (vc != null)
				vc.setLevel(_soundVolume);
			_sounds[nChannl].prefetch();
			// A failed rewind is ignored, so the sound still starts from wherever the player
			// stands.
			try
			{
				_sounds[nChannl].setMediaTime(0L);
			}
			catch (Exception e)
			{
			}
			_sounds[nChannl].setLoopCount(nLoopCount);
			_sounds[nChannl].start();
			_curPlayingSoundId = nChannl;
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}
	}

	public void stopSound()
	{
		try
		{
			if (isPlaySound())
			{
				_sounds[_curPlayingSoundId].stop();
				// Stop only pauses, so the player keeps its resources.
				while (_sounds[_curPlayingSoundId].getState() == Player.STARTED)
					System.out.println("wait..");
			}

			_curPlayingSoundId = -1;
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}
	}
}
