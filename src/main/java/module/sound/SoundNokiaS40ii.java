/*
 * Uses SoundMoto's play and stop unchanged under its own device type.
 */
package module.sound;

final class SoundNokiaS40ii extends SoundMoto
{

	SoundNokiaS40ii(int soundFileNum)
	{
		super(soundFileNum);
	}
}
