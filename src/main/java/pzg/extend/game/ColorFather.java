/*
 * Ping-pongs _curColor between 0 and 255 by 20 per setColor call, turning at each end; starting
 * from 0, the first call yields 20.
 */
package pzg.extend.game;

public class ColorFather
{
	public int _curColor = 0;
	public boolean _curColorFlag;

	private boolean _flag = false;
	private int _tick;

	public ColorFather()
	{
		_curColorFlag = false;
	}

	public void setColor()
	{
		_tick ++;
		if (!_flag)
		{
			_curColor -= 20;
			if (_curColor <= 0)
			{
				_curColor = 0;
				_flag = true;
			}
		}
		if (_flag)
		{
			_curColor += 20;
			if (_curColor >= 255)
			{
				_curColor = 255;
				_flag = false;
			}
		}
	}
}
