/*
 * Uses SoundNokia's per-play player creation unchanged under its own device type.
 */
package module.sound;

final class SoundSamsung extends SoundNokia
{
SoundSamsung(int soundFileNum)
{
	super(soundFileNum);
}
}
