/*
 * Shows the game's message boxes in three styles chosen by _style: a paged dialog that reveals
 * text a few characters per frame, a single centred notice with an optional animation, and a
 * multi-row list. One shared instance comes from getInstance, and an initDialogStyle or
 * initSinglePageStyle call sets its style and layout. draw is then called each frame and does both
 * painting and key handling for that style. When the player confirms the last page or the notice,
 * finishShowHandler is called on the inherited handler.
 */
package pzg.extend.gameUtil;

import javax.microedition.lcdui.Graphics;

import module.ekernel.animation.Animation;
import module.ekernel.input.KeyHandler;

import pzg.extend.game.GameMainLogic;
import pzg.extend.game.PzgScene;

import rpg.basic.gameUtil.Function;
import rpg.basic.gameUtil.MessageBox;
import rpg.basic.gameUtil.MessageBoxHandler;

public class GameMessageBox extends MessageBox
{
	/**
	 * Selects the branch in draw: 0 is dialog, 1 is single notice, 2 is multi-row. It is set by
	 * the init methods.
	 */
	public int _style;

	/**
	 * Created once by getInstance and reused for every message box after that.
	 */
	public static GameMessageBox _instance;

	// 对话参数
	private int _dialogHeadInx;
	/** 当前对话人的名字 */
	private String _dialogRoleName;
	/**
	 * Only replaced when the head index passed in is greater than 0, so a call without a head
	 * keeps the previous expression.
	 */
	private int _dialogRolexpression;

	/**
	 * Only ever set to 2 or 4 by initDialogStyle. Any other frame argument keeps the value from
	 * the previous dialog.
	 */
	private int _dialog_frame_index;

	/** 对话内容 包含了断行的数据 */
	private String[] _dialogContext = new String[100];
	/** 对话的页数 */
	private int _dialogPageNum;
	/** 当前对话的页数位置 */
	private int _dialogPage;

	/** 当前显示到了对话的那个位置 */
	private int _dialogWordOffset;

	/** 当前页是否显示完成 */
	private boolean _isCurrentPageFinish;
	/** 对话框的位置和大小 */
	private int _dialogFrameX;
	public int _dialogFrameY;
	private int _dialogFrameW;
	public int _dialogFrameH;
	/** 对话内容每行显示的字数 */
	private int _dialogWordNumInLine;
	/** 对话内容的起始X和Y坐标 */
	private int _dialogX;
	private int _dialogY;
	/** 对话内容需要分断的行数 */
	private int _dialogLineNum;
	/** 当前人物名字的位置坐标 */
	private int _dialogNameX;
	private int _dialogNameY;
	/** 当前人物名称的窗口大小 */
	private int _dialogNameW;
	private int _dialogNameH;

	private boolean _ignoreKeys;

	private int _roleAniW;

	private int _roleAniX;
	/**
	 * Starts at -1, so the first dialog counts as a new speaker unless its head index is also -1.
	 */
	private int _roleHeadLastInx = -1;

	// 以下是单一信息类型
	private int _singlePageFrameW;
	private int _singlePageFrameH;
	private int _singlePageInfoX;
	private int _singlePageInfoY;
	private int _singleBKX;
	private int _singleBKY;
	/** 0秒表示让按键来隐藏消息 */
	private int _stayTime = 0;
	private boolean _isPressKeyDis = false;
	private Animation _imageAni;
	private int _imageAction;
	private int _imageFrame;

	private String[] _tempStr;

	private int _multiStartX;
	private int _multiStartY;
	private int _multiSpace;
	private String[] _multiMessage;
	private int _validMultiNum;

	/**
	 * Layout is computed once here from the Function word-size constants and is reused by every
	 * later message.
	 */
	private GameMessageBox() {
		format();
	}

	private final void format() {
		calculateFormatForDialog();
		calculateFormatForSinglePage();
	}

	public final void draw(Graphics g) {
		switch (_style) {
		case 0:// 标准对话类型
			paintForDialogStyle(g);
			keyRespondForDialogStyle();
			break;
		case 1:// 单一信息类型
			paintForSinglePageStyle(g);
			keyRespondForSinglePageStyle();
			break;
		case 2:
			drawMultiRow(g);
			keyRespondForMultiRow();
			break;
		}

	}

	/**
	 * Each call reinitialises the shared instance with the given handler, so the previous caller's
	 * handler is replaced.
	 */
	public static final GameMessageBox getInstance(MessageBoxHandler handler) {
		if (_instance == null)
			_instance = new GameMessageBox();
		_instance.init(handler);
		return _instance;
	}

	public final void initDialogStyle(int headIdx, String name, String context,
			int expressionIdx, int framIndex) {
		_style = 0;
		_dialogX = 25;
		// Example: (240-50)/12 gives 15 characters per line when a word is 12 wide. This must be
		// set before divideDialog splits the text into pages.
		_dialogWordNumInLine = (240 - _dialogX * 2)
				/ Function.C_WORD_W;
		_dialogHeadInx = headIdx;
		_dialogRoleName = name.trim();
		_dialogNameY = _dialogFrameY - 2;
		_dialogNameW = name.length() * Function.C_WORD_W + 10;
		if (_dialogHeadInx > 0) {
			_dialogRolexpression = expressionIdx;
		}
		// Values 1 and 2 put the name on the right and the portrait at x 0. Values 3 and 4 put the
		// name at x 5 and the portrait at x 240. The portrait position only moves when the speaker
		// changes.
		switch (framIndex) {
		case 1:
		case 2:
			_dialog_frame_index = 2;
			_dialogNameX = 240 - _dialogNameW;
			if (!isSameOnePersonSpeak()) {
				_roleAniX = 0;
			}
			break;
		case 3:
		case 4:
			_dialog_frame_index = 4;
			_dialogNameX = 5;
			if (!isSameOnePersonSpeak()) {
				_roleAniX = 240;
			}
			break;
		default:
			_dialogNameX = 240 - _dialogNameW;
			if (!isSameOnePersonSpeak()) {
				_roleAniX = 0;
			}
			break;
		}
		// Splitting into pages must come before startupDialog, which opens page 0 of what
		// divideDialog produced.
		divideDialog(context);
		startupDialog();

		clearKey();
		setIgnoreKeys(false);
	}

	/** 是否同一个人说话 */
	private boolean isSameOnePersonSpeak() {
		// This records the current head as the last speaker, so it must run exactly once per
		// dialog, or the next comparison will be against the wrong speaker.
		int lastHeadIdx = _roleHeadLastInx;
		_roleHeadLastInx = _dialogHeadInx;
		return (lastHeadIdx == _dialogHeadInx) ? true : false;
	}

	/** 分断文字 */
	private final void divideDialog(String context) {
		// The do-while stores at least one page, even for empty text. Example: 15 characters per
		// line and 2 lines give 30 per page, so a 70-character text becomes pages of 30, 30 and
		// 10. The text must fit in the 100 slots of _dialogContext.
		String text = GameFunction.initWordOffset(context);
		_dialogPageNum = 0;
		int length = text.length();
		int maxNumOfOnePage = _dialogWordNumInLine * _dialogLineNum;
		int startInx = 0;
		do {
			int endInx;
			if (startInx + maxNumOfOnePage > length) {
				endInx = length;
			} else {
				endInx = startInx + maxNumOfOnePage;
			}
			_dialogContext[_dialogPageNum++] = text.substring(startInx, endInx);
			startInx = endInx;
		} while (startInx < length);
	}

	/** 开始对话 */
	private final void startupDialog() {
		// Starting at -1 lets nextPage move to page 0 and reset the reveal offset and finished
		// flag in one place.
		_dialogPage = -1;
		nextPage();
	}

	// 变更对话页面
	private final void nextPage() {
		_dialogPage++;
		_dialogWordOffset = 0;
		_isCurrentPageFinish = false;
	}

	/** 设置是否需要按键 */
	public final void setIgnoreKeys(boolean flag) {
		_ignoreKeys = flag;
	}

	/** 判断是否存在下一页 */
	private final boolean isExistNextPage() {
		// True while the current page index is below the last one, e.g. page 1 of 3 pages (indices
		// 0 to 2).
		return _dialogPage < _dialogPageNum - 1;
	}

	// 计算对话模式的各参数
	private final void calculateFormatForDialog() {
		try {
			_roleAniW = 80;
			int roleX = 0;
			int margin = 2;

			// This is 2 word heights plus 9. With a height of 16 the frame is 41 high, so it
			// starts at y 199 on the bottom edge.
			_dialogFrameH = Function.C_WORD_H * 2 + 6 + margin * 2 + 2 - 3;
			_dialogFrameY = 240 - _dialogFrameH;
			_dialogFrameW = 240 - roleX * 2;
			_dialogFrameX = roleX;
			// Uses whatever _dialogNameH holds when this runs, because _dialogNameH is assigned a
			// few lines below.
			_dialogLineNum = (_dialogFrameH - _dialogNameH - 4)
					/ Function.C_WORD_H;
			_dialogY = _dialogFrameY + margin;
			_dialogNameH = Function.C_WORD_H + 4;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 绘制对话风格的数据
	private final void paintForDialogStyle(Graphics g) {
		drawDialogContent(g);
	}

	/** 绘制对话内容 */
	private final void drawDialogContent(Graphics g) {
		int dialogX = _dialogX;
		switch (_dialog_frame_index) {
		case 1:
			// Gets the finished flag for the current page from drawWordOffset, which is given the
			// reveal offset. The key handler reads that flag right after.
			_isCurrentPageFinish = GameFunction.drawWordOffset(g, dialogX, ((80
					- (320 - _dialogY))), Function.C_WORD_W,
					Function.C_WORD_H, _dialogContext[_dialogPage],
					_dialogWordOffset, _dialogWordNumInLine, 0xFDFDFD,
					_dialogPage);
			break;
		case 2:
			// Frame 2 draws the text 3 pixels higher than frame 4 and the default.
			_isCurrentPageFinish = GameFunction.drawWordOffset(g, dialogX,
					(_dialogY - 3), Function.C_WORD_W, Function.C_WORD_H,
					_dialogContext[_dialogPage], _dialogWordOffset,
					_dialogWordNumInLine, 0xFDFDFD, _dialogPage);
			break;
		case 3:
			_isCurrentPageFinish = GameFunction.drawWordOffset(g, dialogX, ((80
					- (320 - _dialogY))), Function.C_WORD_W,
					Function.C_WORD_H, _dialogContext[_dialogPage],
					_dialogWordOffset, _dialogWordNumInLine, 0xFDFDFD,
					_dialogPage);
			break;
		case 4:
			_isCurrentPageFinish = GameFunction.drawWordOffset(g, dialogX,
					_dialogY, Function.C_WORD_W, Function.C_WORD_H,
					_dialogContext[_dialogPage], _dialogWordOffset,
					_dialogWordNumInLine, 0xFDFDFD, _dialogPage);
			break;
		default:
			_isCurrentPageFinish = GameFunction.drawWordOffset(g, dialogX,
					_dialogY, Function.C_WORD_W, Function.C_WORD_H,
					_dialogContext[_dialogPage], _dialogWordOffset,
					_dialogWordNumInLine, 0xFDFDFD, _dialogPage);
			break;
		}
	}

	// 按键对话的数据
	private final void keyRespondForDialogStyle() {
		// Runs after the page is drawn, so each frame reveals one more character. When keys are
		// ignored the text still plays out but the dialog cannot advance.
		_dialogWordOffset++;
		// 忽略按键
		if (_ignoreKeys) {
			return;
		}
		switch (GameMainLogic.getCurKey()) {
		case 16:// 选择键
			// Select also speeds the reveal by 5 characters. It only turns the page or ends the
			// dialog if the page had already fully shown when drawn this frame.
			_dialogWordOffset += 5;
			if (_isCurrentPageFinish) {
				boolean existFlag = isExistNextPage();
				if (existFlag) {
					// 还有下一页
					nextPage();
				} else {
					// 对话结束 需要调用回调函数
					finishShowHandler();
				}
			}
			// Clears the key buffer after a select press, so one press is handled only once.
			KeyHandler.instance().resetKeyBuff();
			break;
		}
	}

	// 单一信息类消息框
	// 计算单一信息类消息框参数
	private final void calculateFormatForSinglePage() {
		_singlePageFrameW = 320;
		_singleBKX = 160;
		_singlePageInfoX = 160;
		// This value is only a default; initSinglePageStyle recomputes it from the frame position.
		_singlePageInfoY = (240 - Function.C_WORD_H) >> 1;

	}

	/**
	 * 设置单一信息类型的参数
	 */
	public final void initSinglePageStyle(int actor, int actionInx, String str,
			int stayTime) {
		// 显示时间固定为0，由按键隐藏
		int showTime = 0;
		// 图片属性初始化
		_imageFrame = 0;
		int aniHeight = 0;
		// Actor 0 means no image. Otherwise a cached animation is reused, or loaded from the
		// resource file. Its height is the difference of the action's _b and _t entries.
		if (actor != 0) {
			_imageAni = Animation.getAnimation(actor);
			if (_imageAni == null) {
				_imageAni = Animation.load("/res/ani.bin", actor, 0);
			}
			_imageAction = actionInx;
			aniHeight = _imageAni._b[_imageAction] - _imageAni._t[_imageAction];
		} else {
			_imageAni = null;
		}
		// Splits the text with a width of 240 less two character widths, e.g. (240-24)/12 = 18
		// characters per line when a character is 12 wide.
		int maxLine = (240 - Function.C_WORD_W * 2)
				/ Function.C_WORD_W;
		_tempStr = Function.subString(str, maxLine);

		// Each line takes one word height plus 1, with 20 of padding plus the animation height.
		// The frame is centred on y 120.
		_singlePageFrameH = (Function.C_WORD_H + 1) * (_tempStr.length) + 20
				+ aniHeight;
		_singleBKY = 120 - _singlePageFrameH / 2;
		_singlePageInfoY = _singleBKY + 10 + aniHeight;
		_stayTime = showTime;
		// showTime is always 0 here, so the stayTime argument is not used and the box waits for
		// the select key.
		if (showTime <= 0) {
			_isPressKeyDis = true;
		} else {
			_isPressKeyDis = false;
		}
		_style = 1;
		GameFunction.initAlphaArray(0x30343c, 70, 2);
		clearKey();
	}

	// 绘制单一信息类消息框
	private final void paintForSinglePageStyle(Graphics g) {
		g.setClip(0, 0, 320, 240);
		GameFunction.drawFrameBox(g, _singleBKY, _singlePageFrameH);
		if (_imageAni != null) {
			// The animation loops: after its last frame for this action the frame index goes back
			// to 0.
			_imageAni.draw(g, 100, _singlePageInfoY - 10, _imageAction,
					_imageFrame, 0);
			_imageFrame++;
			if (_imageFrame > _imageAni.getActFrmNum(_imageAction) - 1) {
				_imageFrame = 0;
			}
		}
		// The full 320x240 clip is restored before the text, whatever clip the animation draw
		// left.
		g.setClip(0, 0, 320, 240);
		g.setColor(0xffffff);
		for (int i = 0; i < _tempStr.length; i++) {
			g.drawString(_tempStr[i], _singlePageInfoX, _singlePageInfoY + i
					* (Function.C_WORD_H + 1), Graphics.HCENTER
					| Graphics.TOP);
		}
		// The tip marker is placed just below the last text line, using a row step of word height
		// plus 2.
		PzgScene.getInstance()._analyzePuzzle.paintdialogTipPoint(g, 0,
				_singlePageInfoY + _tempStr.length * (Function.C_WORD_H + 2));
	}

	// 按键
	private final void keyRespondForSinglePageStyle() {
		// The key is read before clearKey, so this frame's press still counts.
		int keyCode = GameMainLogic.getCurKey();
		clearKey();
		if (_isPressKeyDis) {
			// 需要按键隐藏
			switch (keyCode) {
			case 16:
				_imageAni = null;
				finishShowHandler();
				break;
			}
		} else {
			_stayTime--;
			if (_stayTime < 0) {
				_stayTime = 0;
				_imageAni = null;
				finishShowHandler();
				return;
			}
		}
	}

	private void drawMultiRow(Graphics g) {
		// The frame starts 5 pixels above the first row and is one word height per row plus 10
		// high.
		GameFunction.drawFrameBox(g, _multiStartY - 5, _validMultiNum
				* Function.C_WORD_H + 10);
		for (int i = 0; i < _validMultiNum; i++) {
			Function.draw3DString(g, _multiMessage[i],
					_multiStartX, (_multiStartY + i * _multiSpace),
					Graphics.HCENTER | Graphics.TOP, 0, 0xffffff);
		}
	}

	private void keyRespondForMultiRow() {
		if (GameMainLogic.isPressConfirmKey()) {
			finishShowHandler();
		}
		// The current key is cleared every frame, pressed or not, so a press is never carried into
		// the next frame.
		GameMainLogic.resetCurKey();
	}

}
