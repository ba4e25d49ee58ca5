/*
 * Drives a guard NPC that draws translucent ellipse and triangle areas on the side it faces and
 * checks each tick whether the main actor's body points fall inside them. The shape buffers are
 * static and built by the first instance. With no hit, ai turns the guard every 40 ticks in one of
 * two orders; on a hit it stops the main actor unless prop 10 is usable. Flags shared with SmsUi
 * and MainActor pause detection or mark a capture.
 */
package pzg.extend.game;

import javax.microedition.lcdui.Graphics;

import module.ekernel.animation.Animation;

import pzg.basic.puzzle.AnalyzePropsList;
import pzg.extend.gameUtil.GameFunction;

import rpg.basic.scene.UnitData;

public class BlackMen extends NpcActor {
	/**
	 * Ticks left in the invincibility period, reloaded to 120 when it ends.
	 */
	private int timeWudi;
    private static int WUDI_TIME_ONE = 120;
	/**
	 * Ellipse centre offset from the guard plus its half-width and half-height, set per facing.
	 */
	private int _curPointX;
	private int _curPointY;
	private int _curPointW;
	private int _curPointH;
	/**
	 * Triangle vertices relative to the guard; the first is always the guard itself.
	 */
	private int _X1;
	private int _Y1;
	private int _X2;
	private int _Y2;
	private int _X3;
	private int _Y3;
	/**
	 * Shared by all guards and built once by the first constructor; each is row-major ARGB, 2a by
	 * 2b.
	 */
	private static int[] _ellipseAryR_L;// 人物主体
	private static int[] _ellipseAryR_L_H;// 人物主体半高
	private static int[] _ellipseAryU_D;// 人物主体向上和向下方向数组
	private static int[] _ellipseAryU_D_H;// 人物主体半高
	private static int[] _triangleR;// 人物向右正三角形
	private static int[] _triangleL;// 人物向左正三角形
	private static int[] _triangleU;// 人物向上正三角形
	private static int[] _triangleD;// 人物向下正三角形
	private MainActor _main = (MainActor) PzgScene.getInstance().getMainActor();
	/**
	 * Starts at 0, so the first undetected tick turns the guard at once; afterwards it counts from
	 * 40.
	 */
	private int _changeActionTime;

	public BlackMen(int ID, Animation anime) {
		super(ID, anime);
		// (25, 42) gives a 50 by 84 buffer and (42, 25) gives 84 by 50, matching the scan lengths
		// used in draw; triangles are 80 by 84 or 84 by 80.
		if (_ellipseAryR_L == null) {
			_ellipseAryR_L = getEllipseAry(25, 42, 95);
			_ellipseAryU_D = getEllipseAry(42, 25, 95);
			_ellipseAryU_D_H = getEllipseAryHalf(42, 25, 95);
			_ellipseAryR_L_H = getEllipseAryHalf(25, 42, 95);
			_triangleR = getTriangleAryR(40, 42, 90);
			_triangleL = getTriangleAryL(40, 42, 90);
			_triangleU = getTriangleAryU(42, 40, 90);
			_triangleD = getTriangleAryD(42, 40, 90);
		}
        timeWudi=WUDI_TIME_ONE;
	}

	/**
	 * Keeps the unit data before the parent init; ai reads its first parameter.
	 */
	public boolean init(UnitData data) {
		_data = data;
		return super.init(data);

	}

	/**
	 * The ellipse sits 80 px ahead, 25 by 43 when facing sideways and 43 by 25 when facing up or
	 * down; the triangle's apex is at the guard with a base 80 px ahead spanning 42 px each side.
	 * Other actions keep previous values.
	 */
	private void setCheckPoint() {
		switch (_curAction) {
		case -2147483647:// 向左
			_curPointX = -80;
			_curPointY = 0;
			_curPointW = 25;
			_curPointH = 43;
			_X1 = 0;
			_Y1 = 0;
			_X2 = -80;
			_Y2 = -42;
			_X3 = -80;
			_Y3 = 42;
			break;
		case 0:// 向下
			_curPointX = 0;
			_curPointY = 80;
			_curPointW = 43;
			_curPointH = 25;
			_X1 = 0;
			_Y1 = 0;
			_X2 = 42;
			_Y2 = 80;
			_X3 = -42;
			_Y3 = 80;
			break;
		case 1:// 向右
			_curPointX = 80;
			_curPointY = 0;
			_curPointW = 25;
			_curPointH = 43;
			_X1 = 0;
			_Y1 = 0;
			_X2 = 80;
			_Y2 = 42;
			_X3 = 80;
			_Y3 = -42;
			break;
		case 2:// 向上
			_curPointX = 0;
			_curPointY = -80;
			_curPointW = 43;
			_curPointH = 25;
			_X1 = 0;
			_Y1 = 0;
			_X2 = -42;
			_Y2 = -80;
			_X3 = 42;
			_Y3 = -80;
			break;

		default:
			break;
		}
	}

	public void draw(Graphics g, int offsetX, int offsetY, int shakeX, int shakeY) {
		g.setClip(0, 0, 320, 240);
		// Positions carry 10 fraction bits, so _x of 102400 is pixel 100 before the camera offset.
		int x = (_x >> 10) - offsetX;
		int y = (_y >> 10) - 10 - offsetY;
		switch (_curAction) {
		case -2147483647:
			// 人物主体
			GameFunction.drawRGB(g, _ellipseAryR_L, 0, 50, x - 105, y - 43, 50, 84, true);
			GameFunction.drawRGB(g, _ellipseAryR_L, 0, 50, x - 105, y - 43, 50, 84, true);
			GameFunction.drawRGB(g, _ellipseAryR_L_H, 0, 50, x - 105, y - 43, 25, 84, true);
			GameFunction.drawRGB(g, _triangleL, 0, 80, x - 80, y - 42, 78, 84, true);
			break;
		case 0:
			// 人物主体
			GameFunction.drawRGB(g, _ellipseAryU_D, 0, 84, x - 42, y + 55, 84, 50, true);
			GameFunction.drawRGB(g, _ellipseAryU_D, 0, 84, x - 42, y + 55, 84, 50, true);
			// Offset 2100 is 25 rows of the 84-wide buffer, so only the ellipse's lower half is
			// drawn, at y + 80.
			GameFunction.drawRGB(g, _ellipseAryU_D_H, 0 + 2100, 84, x - 42, y + 80, 84, 25,
					true);
			GameFunction.drawRGB(g, _triangleU, 0, 84, x - 42, y, 84, 80, true);
			break;
		case 1:
			// 人物主体
			GameFunction.drawRGB(g, _ellipseAryR_L, 0, 50, x + 50, y - 43, 50, 84, true);
			GameFunction.drawRGB(g, _ellipseAryR_L, 0, 50, x + 50, y - 43, 50, 84, true);
			// Offset 25 starts at column 25 of the 50-wide buffer, drawing only its right half.
			GameFunction.drawRGB(g, _ellipseAryR_L_H, 0 + 25, 50, x + 50 + 26, y - 43, 25,
					84, true);
			GameFunction.drawRGB(g, _triangleR, 0, 80, x - 4, y - 42, 80, 84, true);

			break;
		case 2:
			// 人物主体
			GameFunction.drawRGB(g, _ellipseAryU_D, 0, 84, x - 42, y - 108, 84, 50, true);
			GameFunction.drawRGB(g, _ellipseAryU_D, 0, 84, x - 42, y - 108, 84, 50, true);
			GameFunction.drawRGB(g, _ellipseAryU_D_H, 0 + 0, 84, x - 42, y - 108, 84, 25,
					true);
			GameFunction.drawRGB(g, _triangleD, 0, 84, x - 42, y - 80, 84, 80, true);
			break;
		}
		g.setClip(0, 0, 320, 240);
		super.draw(g, offsetX, offsetY, shakeX, shakeY);
	}

	/**
	 * Index i maps to x = i % 2a, y = i / 2a; a pixel is inside when (a-x)²b² + (b-y)²a² ≤ a²b²
	 * and then takes alpha in its top byte, others get a zero top byte. For a = 25, b = 42, corner
	 * (0, 0) gives 2205000 > 1102500, so it is outside.
	 */
	private int[] getEllipseAry(int a, int b, int alpha) {
		int[] ellipseAry = new int[4 * a * b];
		for (int i = 0; i < 4 * a * b; i++) {
			int x = i % (2 * a);
			int y = i / (2 * a);
			boolean temp = (a - x) * (a - x) * b * b + (b - y) * (b - y) * a
					* a > a * a * b * b;
			if (temp)
				ellipseAry[i] = 0xff0000;
			else {
				ellipseAry[i] = alpha << 24 | 0xffff00;
			}
		}
		return ellipseAry;
	}

	/**
	 * Same full-ellipse test in another colour; draw shows only half of it by choosing offset and
	 * width.
	 */
	private int[] getEllipseAryHalf(int a, int b, int alpha) {
		int[] ellipseAry = new int[4 * a * b];
		for (int i = 0; i < 4 * a * b; i++) {
			int x = i % (2 * a);
			int y = i / (2 * a);
			boolean temp = (a - x) * (a - x) * b * b + (b - y) * (b - y) * a
					* a > a * a * b * b;
			if (temp)
				ellipseAry[i] = 0xff0000;
			else {
				ellipseAry[i] = alpha << 24 | 0xffe7a4;
			}
		}
		return ellipseAry;
	}

	// 正三角形x1,y1,x2,y2,x3,y3
	private int[] getTriangleAryL(int a, int b, int alpha) {
		int[] ellipseAry = new int[4 * a * b];
		for (int i = 0; i < 4 * a * b; i++) {
			int x0 = i % (2 * a);
			int y0 = i / (2 * a);
			// Vertices are fixed: apex (80, 42) on the right edge, base along the left edge, so
			// drawn at x - 80 the apex meets the guard; a and b only size the buffer.
			boolean temp = panduan(80, 42, 0, 84, 0, 0, x0, y0);
			if (!temp)
				ellipseAry[i] = 0xff0000;
			else {
				ellipseAry[i] = alpha << 24 | 0xffe7a4;
			}
		}
		return ellipseAry;
	}

	private int[] getTriangleAryR(int a, int b, int alpha) {
		int[] ellipseAry = new int[4 * a * b];
		for (int i = 0; i < 4 * a * b; i++) {
			int x0 = i % (2 * a);
			int y0 = i / (2 * a);
			boolean temp = panduan(0, 42, 80, 0, 80, 84, x0, y0);
			if (!temp)
				ellipseAry[i] = 0xff0000;
			else {
				ellipseAry[i] = alpha << 24 | 0xffe7a4;
			}
		}
		return ellipseAry;
	}

	private int[] getTriangleAryU(int a, int b, int alpha) {
		int[] ellipseAry = new int[4 * a * b];
		for (int i = 0; i < 4 * a * b; i++) {
			int x0 = i % (2 * a);
			int y0 = i / (2 * a);
			boolean temp = panduan(42, 0, 84, 80, 0, 84, x0, y0);
			if (!temp)
				ellipseAry[i] = 0xff0000;
			else {
				ellipseAry[i] = alpha << 24 | 0xffe7a4;
			}
		}
		return ellipseAry;
	}

	private int[] getTriangleAryD(int a, int b, int alpha) {
		int[] ellipseAry = new int[4 * a * b];
		for (int i = 0; i < 4 * a * b; i++) {
			int x0 = i % (2 * a);
			int y0 = i / (2 * a);
			boolean temp = panduan(42, 84, 0, 0, 84, 0, x0, y0);
			if (!temp)
				ellipseAry[i] = 0xff0000;
			else {
				ellipseAry[i] = alpha << 24 | 0xffe7a4;
			}
		}
		return ellipseAry;
	}

	// 点与椭圆判断

	// 碰撞的原理非常简单，当经过放大后如果椭圆上的点与圆心的距离小于等于圆（经过放大的）的半径，则两相交。
	public static final boolean isColliside2(int ellipseX, int ellipseY,
			int ellipseWidth, int ellipseHeight, int pointX, int pointY) {
		if (pointX < ellipseX - ellipseWidth
				|| pointX > ellipseX + ellipseWidth) {
			return false;
		}
		if (pointY < ellipseY - ellipseHeight
				|| pointY > ellipseY + ellipseHeight) {
			return false;
		}

		int offX = (ellipseX - pointX);
		int offY = (ellipseY - pointY);

		// Each offset is scaled to 1024 units per half-axis, so the point is inside when n² + m² ≤
		// 1048576. With width 23 and offX 23, n is 1024 and m 0, giving exactly 1048576, which
		// counts as inside.
		int n = (offX << 10) / ellipseWidth;
		int m = (offY << 10) / ellipseHeight;

		if (n * n + m * m > 1048576) {
			return false;
		}

		return true;
	}

	// 点与三角形判断
	public static boolean panduan(int x1, int y1, int x2, int y2, int x3,
			int y3, int x0, int y0) {
		boolean flag = false;
		// The point is inside, edges included, when its three sub-triangles add up to the whole
		// area.
		double S = triangleArea(x1, y1, x2, y2, x3, y3);
		double S1 = triangleArea(x1, y1, x2, y2, x0, y0);

		double S2 = triangleArea(x2, y2, x3, y3, x0, y0);

		double S3 = triangleArea(x1, y1, x3, y3, x0, y0);

		if (S == S1 + S2 + S3) {
			flag = true;
		}
		return flag;
	}

	private static double triangleArea(int x1, int y1, int x2, int y2, int x3,
			int y3) {
		return Math.abs((x2 - x1) * (y3 - y1) - (x3 - x1) * (y2 - y1)) / 2;
	}

	public void ai() {
        // While invincibility is on, detection is skipped until the countdown ends, then the flag
        // clears and the timer reloads. It also reloads while the flag is off, so a guard whose
        // count was cut short by another guard clearing the shared flag starts the next period full.
        if(SmsUi._delTimeFlag){//无敌时间
            timeWudi--;
            if(timeWudi<=0){
                SmsUi._delTimeFlag=false;
                timeWudi=WUDI_TIME_ONE;
            }
            return ;
        }
        timeWudi=WUDI_TIME_ONE;
		if (MainActor._isBeCatch) {
			return;
		}
		setCheckPoint();
		// Four main-actor points, 8 px left and right at 5 px below and 35 px above its position,
		// are tested against the ellipse shrunk by 2 px per half-axis.
		boolean flag1 = isColliside2(_curPointX + (_x >> 10), _curPointY + (_y >> 10), _curPointW - 2, _curPointH - 2, (_main._x >> 10) - 8, (_main._y >> 10) + 5);
		boolean flag2 = isColliside2(_curPointX + (_x >> 10), _curPointY + (_y >> 10), _curPointW - 2, _curPointH - 2, (_main._x >> 10) + 8, (_main._y >> 10) + 5);
		boolean flag3 = isColliside2(_curPointX + (_x >> 10), _curPointY + (_y >> 10), _curPointW - 2, _curPointH - 2, (_main._x >> 10) - 8, (_main._y >> 10) - 35);
		boolean flag4 = isColliside2(_curPointX + (_x >> 10), _curPointY + (_y >> 10), _curPointW - 2, _curPointH - 2, (_main._x >> 10) + 8, (_main._y >> 10) - 35);
		// The triangle test compares points from getXDirOtherActor and getYDirOtherActor with the
		// guard-relative vertices, the upper pair 48 px up.
		boolean flag5 = panduan(_X1, _Y1, _X2, _Y2, _X3, _Y3, (_main.getXDirOtherActor(_x) >> 10) - 8, (_main.getYDirOtherActor(_y) >> 10));
		boolean flag6 = panduan(_X1, _Y1, _X2, _Y2, _X3, _Y3, (_main.getXDirOtherActor(_x) >> 10) + 8, (_main.getYDirOtherActor(_y) >> 10));
		boolean flag7 = panduan(_X1, _Y1, _X2, _Y2, _X3, _Y3, (_main.getXDirOtherActor(_x) >> 10) - 8, (_main.getYDirOtherActor(_y) >> 10) - 48);
		boolean flag8 = panduan(_X1, _Y1, _X2, _Y2, _X3, _Y3, (_main.getXDirOtherActor(_x) >> 10) + 8, (_main.getYDirOtherActor(_y) >> 10) - 48);
		if (!flag1 && !flag2 && !flag3 && !flag4 && !flag5 && !flag6 && !flag7
				&& !flag8) {
			_changeActionTime--;
			if (_changeActionTime <= 0) {
				// Parameter 8 turns left, up, right, down; any other value turns left, down,
				// right, up.
				switch (_curAction) {
				case -2147483647:
					if (_data.getParameter()[0] == 8)
						_curAction = 2;
					else
						_curAction = 0;
					break;
				case 0:
					if (_data.getParameter()[0] == 8)
						_curAction = -2147483647;
					else
						_curAction = 1;
					break;
				case 1:
					if (_data.getParameter()[0] == 8)
						_curAction = 0;
					else
						_curAction = 2;
					break;
				case 2:
					if (_data.getParameter()[0] == 8)
						_curAction = 1;
					else
						_curAction = -2147483647;
					break;
				}
				changeAction(_curAction);
				_changeActionTime = 40;
			}
		} else {
			// 被发现
			
			boolean isCn = AnalyzePropsList.getInstance().checkIsCanUsePros(10);
			if (isCn) {// 如果当前可以使用提供道具则不触发被抓事件
				return;
			}
			// The shared flag lets only the first guard to spot the actor switch to waiting and
			// show the message.
			if (!MainActor._isExeMainAI) {
				changeToWait();
				MainActor._isExeMainAI = true;
				// 发现后停止主角逻辑
				
				_main.drawBeCatchMessage("被发现了！");

			}

		}

	}
}
