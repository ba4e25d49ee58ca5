/*
 * Uses SoundMoto's play and stop unchanged under its own device type.
 */
package module.sound;

final class SoundMotoE2 extends SoundMoto
{
SoundMotoE2(int soundFileNum)
{
	super(soundFileNum);
}
}
