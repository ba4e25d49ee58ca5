/*
 * Creates and realizes a player for each sound once, when the files are opened, and reuses those
 * players for every play. Play sets the volume, loop count and start; stop pauses the current
 * player and waits until it leaves STARTED. The playing id then returns to -1, and players are
 * never released.
 */
package module.sound;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

class SoundStandard extends EngineSound
{
	SoundStandard(int soundFileNum)
	{
		_soundFileNum = soundFileNum;
		_curPlayingSoundId = -1;
		_sounds = new Player[soundFileNum];
	}
	
	protected boolean openSoundsFromResDirMidiFile(String[] fileName)
	{
		_isOpenBinFile = false;
		_soundFileName = fileName;
		try
		{
			// Content type is chosen from the file extension.
			for(int i=0;i<_soundFileNum;i++)
			{
				InputStream streamSound = openSoundFile(i);
				// Names matching none of the four extensions get "audio/unknow"; "bgm.mid" gives
				// "audio/midi".
				_sounds[i] = Manager.createPlayer(streamSound,this._soundFileName[i].indexOf(".mid")>=0 ? "audio/midi" :
					 this._soundFileName[i].indexOf(".wav")>=0 ? "audio/x-wav" : 
					this._soundFileName[i].indexOf(".amr")>=0 ? "audio/amr": 
					  this._soundFileName[i].indexOf(".mp3")>=0 ? "audio/mpeg":"audio/unknow");
			    _sounds[i].realize();
			}
			return true;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// On failure, players created before the failing index stay in the array.
		return false;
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
		  	// No prefetch is done here; start prefetches the realized player itself when needed.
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
				// Busy-waits so that the id is reset only once the player has really left STARTED.
				while(_sounds[_curPlayingSoundId].getState() == Player.STARTED)
					System.out.println("wait..");
			}
			_curPlayingSoundId = -1;
		}
		catch(MediaException e)
		{
			e.printStackTrace();
		}
		
	}
}
