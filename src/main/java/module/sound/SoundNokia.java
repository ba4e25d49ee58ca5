/*
 * Creates a fresh player for every play and closes it on stop, so at most one player object exists
 * at a time. Opening only records the file names, and each play reads its data through
 * openSoundFile.
 */
package module.sound;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

class SoundNokia extends EngineSound
{
	SoundNokia(int soundFileNum)
	{
		_soundFileNum = soundFileNum;
		_curPlayingSoundId = -1;
		_sounds = new Player[soundFileNum];

	}

	protected boolean openSoundsFromResDirMidiFile(String[] fileName)
	{
		_soundFileName = fileName;
		_isOpenBinFile = false;

		return true;
	}

	public void playSound(int nChannl, int nLoopCount)
	{
		if (_soundVolume <= 0)
			return;
		// Stopping first closes the previous player, so only the new one stays open.
		if (_curPlayingSoundId >= 0)
			stopSound();
		try
		{
			// Players are created on demand and released again in stopSound.
			InputStream streamSound = openSoundFile(nChannl);
			// Bin entries are taken as MIDI; named files get their type from the extension, for
			// example "hit.wav" gives "audio/x-wav".
			if (_isOpenBinFile)
				_sounds[nChannl] = Manager.createPlayer(streamSound, "audio/midi");
			else
				_sounds[nChannl] = Manager.createPlayer(streamSound,
						this._soundFileName[nChannl].indexOf(".mid") >= 0 ? "audio/midi" : this._soundFileName[nChannl]
								.indexOf(".wav") >= 0 ? "audio/x-wav" : this._soundFileName[nChannl].indexOf(".amr") >= 0 ? "audio/amr" : this._soundFileName[nChannl].indexOf(".mp3") >= 0 ? "audio/mpeg"
								: "audio/unknow");
			// The player is realized and prefetched before its VolumeControl is looked up and the
			// level set.
			_sounds[nChannl].realize();
			_sounds[nChannl].prefetch();
			VolumeControl vc = (VolumeControl) _sounds[nChannl].getControl("VolumeControl");
			if (vc != null)
				vc.setLevel(_soundVolume);
			_sounds[nChannl].setLoopCount(nLoopCount);
			_sounds[nChannl].start();
			_curPlayingSoundId = nChannl;
		}
		catch (Exception e)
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
				while (_sounds[_curPlayingSoundId].getState() == Player.STARTED)
					System.out.println("wait..");
			}

			if ((_curPlayingSoundId >= 0) && (_sounds[_curPlayingSoundId] != null))
			{
				_sounds[_curPlayingSoundId].deallocate();
				this._sounds[this._curPlayingSoundId].close();
				// Clearing the slot makes isPlaySound report false for this id and lets playSound
				// rebuild the player.
				this._sounds[this._curPlayingSoundId] = null;
			}
			_curPlayingSoundId = -1;
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}

	}
}
