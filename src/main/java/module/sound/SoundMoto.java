/*
 * Plays and stops the players that SoundStandard opened at setup, but prefetches before each start
 * and deallocates on each stop. Deallocating frees the prefetched resources while keeping the
 * player object, so every play prefetches again.
 */
package module.sound;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

class SoundMoto extends SoundStandard
{

SoundMoto(int soundFileNum)
{
	super(soundFileNum);
}

public void playSound(int nChannl,int nLoopCount)
	{
		try
		{
			if(_soundVolume <= 0)
				return;
			if(_curPlayingSoundId >= 0)
				stopSound();
			VolumeControl vc = (VolumeControl)_sounds[nChannl].getControl("VolumeControl");
		  	if(vc != null)
		       	vc.setLevel(_soundVolume);
		  	_sounds[nChannl].prefetch();
		  	_sounds[nChannl].setLoopCount(nLoopCount);
		  	_sounds[nChannl].start();
		  	_curPlayingSoundId = nChannl;
		}
		catch(MediaException e)
		{
			e.printStackTrace();
		}
	}
	public void stopSound()
	{
		try
		{
			if(isPlaySound())
			{
				_sounds[_curPlayingSoundId].stop();
				while(_sounds[_curPlayingSoundId].getState() == Player.STARTED)
					System.out.println("wait..");
			}
			// Runs even if the sound already ended by itself, so its resources are still released.
			if(_curPlayingSoundId >= 0 && _sounds[_curPlayingSoundId] != null)
				_sounds[_curPlayingSoundId].deallocate();
			_curPlayingSoundId = -1;
		}
		catch(MediaException e)
		{
			e.printStackTrace();
		}
		
	}
}
