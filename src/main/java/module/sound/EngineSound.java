/*
 * Plays game sounds through the J2ME media API using device-specific subclasses. The static
 * factory picks a subclass by a numeric device type, sizes its player array to the file list, and
 * then has it open the files. Subclasses implement play and stop, and this class keeps the shared
 * volume and the id of the playing sound. openSoundFile supplies each sound's stream, either from
 * one packed bin resource or from a separate resource path.
 */
package module.sound;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public abstract class EngineSound
{
	/**
	 * Players indexed by sound id; entries may be null until a subclass creates them.
	 */
	protected Player _sounds[];
	/**
	 * Index of the sound last started, or -1 when none is tracked; subclasses reset it to -1 in
	 * stopSound.
	 */
	protected int _curPlayingSoundId;
	protected int _soundFileNum;
	/**
	 * Level passed to VolumeControl; 0 or below makes every shown playSound return without
	 * playing.
	 */
	protected int _soundVolume = 60;
	protected String _soundFileName[];
	protected String _binFileName;
	protected boolean _isOpenBinFile;

	/**
	 * The player array always has one slot per file name, whichever subclass is chosen.
	 */
	public static final EngineSound createEngineSound(int devType, String[] soundFileName)
	{
		EngineSound tempSound = null;
		switch (devType)
		{
		case 0:
			tempSound = new SoundStandard(soundFileName.length);
			break;
		case 2:
			tempSound = new SoundMoto(soundFileName.length);
			break;
		case 5:
			tempSound = new SoundMotoE2(soundFileName.length);
			break;
		case 3:
			tempSound = new SoundSamsung(soundFileName.length);
			break;
		case 6:
			tempSound = new SoundNokiaS40ii(soundFileName.length);
			break;
		case 7:
			tempSound = new SoundNokiaS60iii(soundFileName.length);
			break;
		case 1:
			tempSound = new SoundNokia(soundFileName.length);
			break;
		case 4:
			tempSound = new SoundSonyEricsson(soundFileName.length);
			break;
		}

		tempSound.openSoundsFromResDirMidiFile(soundFileName);
		return tempSound;
	}

	protected abstract boolean openSoundsFromResDirMidiFile(String[] fileName);

	// Reads a little-endian integer; the most significant byte keeps its sign.
	protected final int getInt(byte[] b, int off, int len)
	{
		int ret = 0;
		for (int i = len - 1; i >= 0; i--)
		{
			ret <<= 8;
			if (i == len - 1)
				ret |= b[i + off];
			else
				ret |= b[i + off] & 0xFF;
		}
		return ret;
	}

	protected final InputStream openSoundFile(int index)
	{
		InputStream is = null;

		try
		{
			if (_isOpenBinFile)
			{
				// Bin file layout: entry count, then one offset per entry, then the sound data.
				DataInputStream bin = new DataInputStream(getClass().getResourceAsStream(_binFileName));
				byte b[] = new byte[4];
				int cnt = 0;
				int offset = 0;
				int size = 0;
				bin.readFully(b);
				cnt = getInt(b, 0, 4);
				// Every table entry is read, even after the wanted ones, so the stream ends up
				// just past the offset table and offsets count from there.
				for (int i = 0; i < cnt; i++)
				{
					bin.readFully(b);
					if (i == index)
						offset = getInt(b, 0, 4);
					else if (i == index + 1)
						size = getInt(b, 0, 4) - offset;
				}
				bin.skipBytes(offset);
				b = new byte[size];
				bin.readFully(b);
				bin.close();
				is = new ByteArrayInputStream(b);
			}
			else
			{
				is = getClass().getResourceAsStream(_soundFileName[index]);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return is;
	}

	public abstract void playSound(int nChannl, int nLoopCount);

	public abstract void stopSound();

	/**
	 * The level is always stored; it reaches a player now only if one is playing, otherwise the
	 * next playSound applies it.
	 */
	public final void changeSoundVolume(int soundVolume)
	{
		this._soundVolume = soundVolume;
		if (isPlaySound())
		{
			VolumeControl vc = (VolumeControl) this._sounds[this._curPlayingSoundId]
					.getControl("VolumeControl");

			if (vc != null)
			{
				vc.setLevel(this._soundVolume);
			}
		}
	}

	public final void avoidSoundVolumeIsZeroCast()
	{
		if ((isPlaySound()) && (this._soundVolume <= 0))
		{
			stopSound();
		}
	}

	public final boolean isPlaySound()
	{
		// The id check comes first so a -1 id never indexes the array.
		return (this._curPlayingSoundId >= 0)
				&& (this._sounds[this._curPlayingSoundId] != null)
				&& (this._sounds[this._curPlayingSoundId].getState() == Player.STARTED);
	}

	public final void enablePlaySound(boolean isPlay, int readValueOffsetOfPreferences)
	{
		if (isPlay)
		{
			// Each preference step is worth 20, so a value of 3 gives the default level of 60.
			changeSoundVolume(20 * readValueOffsetOfPreferences);
		}
		else
		{
			changeSoundVolume(0);
			// The volume is already 0 here, so any playing sound is stopped.
			avoidSoundVolumeIsZeroCast();
		}
	}
}
