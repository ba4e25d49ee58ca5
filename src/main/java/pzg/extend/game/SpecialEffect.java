/*
 * Draws full-screen effects from static state: a flashing white screen, a black screen, streaking
 * lines and a one-shot flight animation. Each effect is started by its init or open method and
 * then drawn once per frame. The frame loop checks its is-method to decide whether to keep drawing
 * it.
 */
package pzg.extend.game;

import javax.microedition.lcdui.Graphics;

import module.ekernel.animation.Animation;

import rpg.basic.gameUtil.Function;

public class SpecialEffect
{
	/** flash */
	private static int _flashTime;
	private static boolean _flash;
	/** black screen */
	public static boolean _isDrawBlack;
	/** random lines */
	private static int[][] LINE_ARRAY;
	private static boolean _isDrawLine = false;
	private static int _randomLinesW;
	private static int _randomLinesH;
	/** flight animation */
	private static Animation FLIGHT;
	private static boolean _isDrawFlight;
	private static int _flightFram;

	public static void initFlash(int flashTime)
	{
		// The countdown drops by one on every draw, and _flash starts false, so the first frame is
		// white. Example: initFlash(4) draws white, nothing, white, nothing, and then isDrawFlash
		// turns false.
		_flashTime = flashTime;
		_flash = false;
	}

	public static void drawFlash(Graphics g)
	{
		if (_flash)
		{
			_flash = false;
		}
		else
		{
			Function.fillScreen(g, 0, 0, 320, 240, 0xffffff);
			_flash = true;
		}
		_flashTime--;
	}

	public static boolean isDrawFlash()
	{
		return _flashTime == 0 ? false : true;
	}

	public static void openBlack()
	{
		_isDrawBlack = true;
	}
	
	public static void closeBlack()
	{
		_isDrawBlack = false;
	}

	public static void drawBlack(Graphics g)
	{
		Function.fillScreen(g, 0, 0, 320, 240, 0);
	}
	
	public static boolean isDrawBlack()
	{
		return _isDrawBlack;
	}
	
	/**
	 * Initializes the random lines.
	 * 
	 * @param len
	 *            width of the area to draw
	 * @param h
	 *            height of the area to draw
	 */
	public static void initRandomLines(int len, int h)
	{
		// Sixty lines get random starts, with x spread over the width plus 20 so some begin past
		// the right edge.
		LINE_ARRAY = new int[60][2];
		_randomLinesW = len;
		_randomLinesH = h;
		for (int i = 0; i < 60; i++)
		{
			LINE_ARRAY[i][0] = Function.Random(_randomLinesW + 20, true);
			LINE_ARRAY[i][1] = Function.Random(_randomLinesH, true);
		}
		_isDrawLine = true;
	}

	/**
	 * Draws the random lines and moves them to the right.
	 */
	public static void drawRandomLines(Graphics g)
	{
		if (!_isDrawLine)
			return;
		Function.fillScreen(g, 0, 0, _randomLinesW, 240, 0x000000);
		for (int i = 0; i < 60; i++)
		{
			LINE_ARRAY[i][0] += 40;
			if (LINE_ARRAY[i][0] > _randomLinesW + 60)
				LINE_ARRAY[i][0] = 0;
			drawOneLine(g, LINE_ARRAY[i][0], LINE_ARRAY[i][1]);
		}
	}

	public static void drawOneLine(Graphics g, int x, int y)
	{
		g.setColor(0xffffff);
		// A 3-pixel white head at x, with a 60-pixel yellow tail drawn to the left.
		g.drawLine(x, y, x + 3, y);
		g.setColor(0xffff00);
		g.drawLine(x, y, x - 60, y);
	}

	public static boolean isDrawRandomLines()
	{
		return _isDrawLine;
	}

	public static void stopDrawRandomLines()
	{
		_isDrawLine = false;
	}

	public static void initFlight()
	{
		// The animation loads only once and stays cached across runs; each run restarts from frame
		// 0.
		if (FLIGHT == null)
		{
			FLIGHT = Animation.load("/res/ani.bin", 75, 1);
		}
		_isDrawFlight = true;
		_flightFram = 0;
	}

	public static void drawFlight(Graphics g)
	{
		if (!_isDrawFlight)
			return;
		Function.fillScreen(g, 0, 0, 320, 240, 0x000000);
		FLIGHT.draw(g, 160, 135, 0, _flightFram, 0);
		// Stops after the last frame of action 0 is drawn. Example: with 10 frames, frames 0 to 9
		// are shown, and then 10 > 9 ends it.
		_flightFram++;
		if (_flightFram > FLIGHT.getActFrmNum(0) - 1)
			_isDrawFlight = false;
	}

}
