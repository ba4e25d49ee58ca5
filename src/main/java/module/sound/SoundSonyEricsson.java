/*
 * Uses SoundMoto's play and stop unchanged under its own device type.
 */
package module.sound;

final class SoundSonyEricsson extends SoundMoto
{
SoundSonyEricsson(int soundFileNum)
{
	super(soundFileNum);
}
}
