/*
 * Runs the game's front-end screens as a page state machine: paint() is called each frame,
 * switches on _pageIndex, and each page both draws itself and polls keys. Pages move on by
 * assigning _pageIndex directly or through changeState(). The start-up path is the ad logo (27),
 * two timed logos (0), global data loading (1), initialize(), the sound prompt (11), the intro
 * animation (14) and then the main menu (3). From the menu, a new game plays the CG (21) and
 * startNewGame() opens level loading (4); continuing goes through the two-slot load list (19).
 * Much state is static and shared with PzgScene, GameMainLogic and Function, such as the title
 * images, the current music id and the volume step.
 */
package pzg.extend.game;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import module.ekernel.animation.Animation;
import module.ekernel.input.KeyHandler;
import module.ekernel.sptset.midp2image.SptSet;
import module.utils.R;

import pzg.basic.puzzle.AnalyzePuzzle;
import pzg.basic.puzzle.ClueList;
import pzg.extend.gameUI.PromptInterface;
import pzg.extend.gameUI.UIHandler;
import pzg.extend.gameUtil.GameFunction;
import pzg.extend.gameUtil.GameMenu;
import pzg.extend.gameUtil.SceneActorInfo;
import pzg.extend.glogo.Logo;
import pzg.extend.glogo.LogoListener;

import rpg.basic.gameUtil.Function;
import rpg.basic.gameUtil.Menu;
import rpg.basic.gameUtil.MenuHandler;
import rpg.basic.gameUtil.MessageBoxHandler;

/**
 * Serves as the callback target for GameMenu choices through resultHandle() and cancelHandle(),
 * and holds the start-up, menu, settings and save-slot pages.
 */
public class GameInterface implements MenuHandler, MessageBoxHandler, LogoListener {
	/**
	 * Has two uses: a 0–3 step counter on the title-logo page, and a copy of the progress
	 * percentage on the loading page. resetLoad() and finishGLogo() set it back to 0.
	 */
	private int _loadProcess;
	/**
	 * Loading-bar percentage, 0 to 100. It rises by 4 each frame regardless of how far the level
	 * data has actually loaded.
	 */
	private int _progressBar;
	/**
	 * Selects which case paint() runs. Values with no case in paint() draw nothing from this
	 * class.
	 */
	private int _pageIndex;

	GameMainLogic _mainLogic;
	/**
	 * Read by gameExit(): when true, cancel goes back to the level through changePage((byte) 2);
	 * when false, it goes back to the main menu. Menu item 6 sets it to false.
	 */
	public static boolean _isInMenu;

	// ---------------------------------------------------加载闪屏
	// logo
	private long _ctime;
	/**
	 * Timestamp taken when the current title logo first appeared. It is compared against _ctime to
	 * give each logo 1.7 seconds.
	 */
	private long _stime;
	/**
	 * The two title logos from /res/logo.bin. Each one is set to null once its 1.7 seconds are
	 * over.
	 */
	private static Image[] _image;

	// ---------------------------------------------------菜单界面

	private GameMenu _gameMenu;

	/** 菜单属性 */
	private static final String[] C_GAME_MENU = { "新的故事", "旧的回忆", "声音", "QQ游戏中心", "帮助", "关于", "离开游戏" };

	/**
	 * Current main-menu entry, 0 to 6. It indexes both _menuSpt and C_GAME_MENU and wraps at
	 * either end.
	 */
	private int _menuItem;

	/**
	 * Only openSound() and closeSound() in this class change this flag.
	 */
	private static boolean _isOpenSound;

	/**
	 * Layout of the volume page, set in initSoundPage(). With _soundButtonY at 144, the bar sits
	 * just below the "音量" label at y=120.
	 */
	private int _soundButtonX;
	private int _soundButtonY;
	private int _soundButtonSpace;

	// ----------------------------------------------图片资源
	public static SptSet C_GAME_PANEL;
	/**
	 * Loading-bar sprite sets, filled in initialize(). drawProcess() draws nothing while
	 * C_GAME_LOAD_NAME is still null.
	 */
	public static SptSet C_GAME_LOAD;
	public static SptSet C_GAME_LOAD_NAME;
	public static SptSet C_GAME_CLUE;
	public static SptSet C_GAME_PROPS;
	public static SptSet C_GAME_CHEST_LOOKING;

	/**
	 * Both come from animation ids 77 and 76, which initialize() loads in its 76–79 loop before
	 * reading them.
	 */
	public static Animation C_GAME_JUDGE;
	public static Animation C_GAME_SURVEY;
	public static SptSet S_GAME_MENU;

	// ---------------------------------------------------音乐资源
	/** 声音资源定义 */
	public static String[] sound = { "/res/0.mid",
			"/res/1.mid",
			"/res/2.mid", "/res/3.mid",
			"/res/4.mid",
			"/res/5.mid","/res/6.mid"};

	/**
	 * Its _curColor sets the grey level of the intro text. gameHeadProcess() calls setColor() on
	 * it each frame.
	 */
	private ColorFather _colorFather;

	/**
	 * Set once all three intro lines have been shown. From then on, gamePressKey() switches from
	 * the text intro to the image fade-in.
	 */
	private boolean _isStartOverture;
	/**
	 * Index of the intro line being shown, 0 to 2. It advances on frames where the grey level is
	 * below 20, and at 3 it starts the overture.
	 */
	private int _drawOne;

	// ------------------------------------------------------内部画面
	public static Font _font1 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
	public static Font _font2 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static Font _font3 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/**
	 * Counts frames while the title images sit in their final place. The blinking prompt in
	 * gamePressKey() is timed by it.
	 */
	private int _tick;
	private long _startTime;

	/**
	 * Positions of the name image (w3) and flag image (w2). The name slides in from x=-100 and the
	 * flag from x=440 until they meet at 150. When the menu opens, both rise from y=160 to 97.
	 */
	private int _namex = -100;
	private int _flagx = 440;
	private int _namey = 160;
	private int _flagy = 160;

	/**
	 * Alpha of the white overlay during the intro fade. It starts at 100 and drops by 10 per
	 * frame, so the fade lasts 10 frames.
	 */
	private int _colorAlph = 100;
	/**
	 * Grows by one sixth of w4's size per frame after the fade ends. The title slide starts once
	 * _roleX reaches w4's full width.
	 */
	private int _roleX;
	private int _roleY;

	private boolean _insetMenu;// 是否进入菜单
	/**
	 * Becomes true when the title images are in place. After that, key 5 opens the menu and cancel
	 * no longer skips ahead.
	 */
	private boolean _startPress;
	private static int _alpha = 255;

	private static final String[] YESORNO = { "是", "否" };
	/**
	 * Choices for the load-or-new prompt. Choosing index 0 ("是") reaches resultHandle(0), which
	 * opens the load list.
	 */
	private static String[] _gameM = { "是", "否" };

	public static int C_HANDSET_KIND = 2; // 手机类别 1--asc 2--mtk
	/**
	 * Filled by readTextFile(). [0] is used as the total line count and [1] as lines per page; [3]
	 * and [4] go straight to drawHelpAboutString().
	 */
	private static int[] _info = new int[5]; // for parest text
	/**
	 * First line of the help or about page now on screen. It moves in steps of _info[1].
	 */
	private int _next; // for draw a page
	/**
	 * Number of dots after "加载数据中". It counts 1 to 6 and then resets to 0.
	 */
	private int _point=0;

	/** 一些情报搜集相关的文字提示 */
	private final static String[] LOADING_TIPS = { "在场景中多多使用数字键５来获得意想不到的档案情报或者物品哦！",
			"在询问过程中，“追问”不会减信心值，所以多多使用追问没有坏处哦！",
			"数字键“1”可以切换“走路”与“跑步”。","调查过程中，提示亮点只有靠近才会显示。","在游戏功能菜单“记事本”中有任务提示，可以随时查看。",
			"游戏进行中得到新的线索后及时查看有助于在举证中的使用。",
			"如果是动作达人，可以“不走寻常路”哦！","游戏中仔细阅读对话内容有助于之后的询问。",
			"动作关卡失败后地图起点重新开始。","动作关卡中，一定要仔细观察再进行行动哦！",
			"平时多注意存档没有坏处哦！"};

	private String _sceneTip; // 关卡里的提示
	private int _gameOverTime=20;

	private String _text; // the text will appear in the GUI
	private String _helpAboutTitle;

	// ------------------------Rms------------------------
	private int _rmsPageTimeX;

	private int _roleStartX;

	private int _roleStartY;

	private int _roleSpace;

	private int _loadState = 0; // 0 is load , 1 is save

	Menu _menu;

	public static final String[] TITLES = { "读档", "存档", "声音" };

	private String[] _title;

	private int _titleX;

	private int _titleY;

	/**
	 * Selected save slot, 0 or 1. preRmsIndex() and nextRmsIndex() wrap it within these two
	 * values.
	 */
	private int _curRmsIndex = 0;

	private int _drawStartX;

	private int _drawStartY;

	private int _drawW;

	private int _drawH;

	private int _space;

	/**
	 * Volume step, 0 to 5. The player volume is _soundNum*20 and the bar width is _soundNum*23, so
	 * step 5 gives 100 and 115 px.
	 */
	public static int _soundNum;

	private int _volumeBarLength = 0;

	public int _palyType = -1;
	
	// --------------------------------扩展
	
	public int _executeProcess; //程序运行进度
	
	//菜单切换相关
	private static int[] _menuSpt = new int[] { 4, 0, 6, 3, 7, 5, 2 };
	/**
	 * All entries are -82, so x - _menuSptOffX[i] puts each menu sprite at 160+82=242. That is the
	 * same centre used for the arrows and for item 3's text.
	 */
	private static int[] _menuSptOffX = new int[] { -82, -82, -82, -82, -82, -82, -82 };

	/**
	 * Row labels for the parameter page (18). Each row's number is kept in the matching _paraValue
	 * slot, so _paraValue needs at least four entries.
	 */
	private static String[] _paraInfo = { "场景切换", "剧情之修改", "是否开启全道具", "是否添加全部线索" };
	public static int[] _paraValue;
	/**
	 * Both are set only when every _paraValue is 0 at the moment the parameter page continues.
	 */
	public static boolean _openPramInfo;
	public static boolean _closePartInfo;
	/**
	 * Selected parameter row. _valueIndex counts the digits typed into it since the row was
	 * chosen.
	 */
	private int _infoItem;
	private int _valueIndex;
	private int _infoX;
	private int _infoY;
	
	public static boolean _isZuoBi=false;
	int _zuobi=0;
	int _num=0;

	// 游戏接入广告接口
	private CaseCG _caseCG;
	private int _gLogoProcess; // 广告的过程
	private Logo _gLogo; // 游戏logo的使用

	/**
	 * Lines of text shown on the final exit page (28).
	 */
	private static final String[] str_exit = { "更多精彩游戏", "尽在游戏频道", "wap.games.example" };

	/**
	 * Prompt text for the link page (29), which is reached from menu item 3.
	 */
	private static final String[] str_into = { "是否进入", "QQ游戏中心？" };
	private static final String[] str_lr_tip = { "确认", "退出" };

	/**
	 * Loaded lazily on the first frame of page 28 from entry 13 of /res/logoPng.bin.
	 */
	Image _img_last;

	// ----------------------------------------------------------------
	public GameInterface(GameMainLogic mainLogic) {
		_mainLogic = mainLogic;

		_loadProcess = 0;

		_pageIndex = 0;

		// Starts at the top step, 5. The sound prompt later changes it to 2 or 0.
		_soundNum = 5;
		
		_colorFather = new ColorFather();

		Animation.createAnimationMaxBuff(300);
		SptSet.createSptSetMaxBuff(300);

		// Registers the music list. PzgScene._curSoundId values used here (1 and 6) index into
		// sound.
		Function.loadSound(sound);
	}

	/**
	 * Called once per frame. Pages 9, 10, 12, 14 and 19 also poll keys through helpers called
	 * after their drawing.
	 */
	public final void paint(Graphics g) {
		switch (_pageIndex) {
		case 0:
			qqSmsGameTitle(g);
			break;
		case 1:
			gameLoadGlobal(g);
			break;
		case 3:// 游戏菜单
			drawMenu(g);

			// While the load-or-new prompt is open, GameMenu draws it over the menu; gameMenu() is
			// then not called, so menu keys are not read.
			if (_gameMenu != null) {

				_gameMenu.draw(g);

			} else {
				gameMenu(g);
			}
			break;
		case 4:
			gameLoading(g);

			break;
		case 5:
			gameConfirmClearRecord(g);
			break;
		case 6:
			gamePassLevel(g);
			break;
		case 7:// 游戏结束页面-->是否进入读档 是/否
			gameOver(g);
			break;
		case 9:// 帮助界面
			// Help and about share one renderer and differ only in the text that changeState()
			// loaded.
			gameHelpAbout(g);
			returnFromHelpAbout();
			UIHandler.drawReturnMenu(g);
			break;
		case 10:
			gameHelpAbout(g);// 关于界面
			returnFromHelpAbout();
			UIHandler.drawReturnMenu(g);
			break;
		case 11:
			gamePlaySoundTip(g);
			break;
		case 12:
			drawMenuBK(g);
			paintInMenu(g);
			gamePlaySoundSel(g);
			UIHandler.drawReturnMenu(g);
			break;
		case 13:
			gameExit(g);// 最后界面用于离开游戏
			break;
		case 14:
			gamePressKey(g);
			updataPressKey();
			break;
		case 16:
			gameSound(g);
			break;
		case 18:
			gameItemSelect(g);
			break;
		case 19:
			// The save-slot page draws and handles keys on every frame. updateForRmsPage() may
			// switch to loading in the same frame.
			drawMenuBK(g);
			paintInMenu(g);
			gameRmsPage(g);
			UIHandler.drawMenu(g);
			updateForRmsPage();
			break;

		case 21:
			_caseCG.draw(g);
			g.setColor(0xffffff);
			g.setFont(_font3);
			g.drawString("跳过", 320, 240, Graphics.RIGHT | Graphics.BOTTOM);
			// Either the CG ending or cancel starts the game. startNewGame() switches to page 4
			// before the CG is released.
			if ((_caseCG.getAllFinish()) || (GameMainLogic.isPressCancelKey()))
			{
				startNewGame();
				_caseCG.disCG();
			}
			break;

		case 27:
			gLogo(g);
			break;
		case 28:
			mortGameExit(g);
			break;
		case 29:
			mortGameTip(g);
			break;

		}
	}

	/**
	 * Clears the screen to black and draws the current intro line in grey, with ColorFather
	 * setting the level. The three lines appear in order as _drawOne rises.
	 */
	private void gameHeadProcess(Graphics g){
		g.setColor(0);
		g.fillRect(0, 0, 320, 240);
		_colorFather.setColor();
		g.setColor(_colorFather._curColor,_colorFather._curColor,_colorFather._curColor);
		
		if (_colorFather._curColor<20)
		{
			_drawOne++;
			// After the third line, the grey is forced to 0, the overture flag is set and music
			// track 6 starts. From then on gamePressKey() stops calling this method.
			if (_drawOne==3){
				_colorFather._curColor=0;
				_isStartOverture=true;
				PzgScene._curSoundId = 6;
				Function.changeSoundState(PzgScene._curSoundId, -1);
			}
				
		}
			
		if (_drawOne==0)
			 g.drawString("流动的水没有形状",160, 120, Graphics.TOP|Graphics.HCENTER);
		else if (_drawOne==1)
			g.drawString("漂流的风找不到踪迹",160, 120, Graphics.TOP|Graphics.HCENTER);
		else if (_drawOne==2)
			g.drawString("任何案件的推理都取决于心",160, 120, Graphics.TOP|Graphics.HCENTER);
	}

	/**
	 * 此页面动画需要结合帧来确定其面
	 */
	private void updataPressKey() {
		// Cancel skips the intro only until the titles are in place. It goes straight to the menu,
		// restores volume _soundNum*20, and snaps both title images to (160,97) so the menu shows
		// them at rest.
		if (GameMainLogic.isPressCancelKey()) {
			if (!_startPress) {
				changeState(3);
				_insetMenu = true;
				PzgScene._curSoundId = 6;

				Function.setSoundValue(_soundNum * 20, _soundNum);
				Function.changeSoundState(PzgScene._curSoundId, -1);
				_alpha = 0;
				_namex = 160;
				_flagx = 160;
				_namey = 97;
				_flagy = 97;
			}
			return;
		}
		
		// Key 5 counts only after the titles are placed. It sets _insetMenu, which freezes the
		// intro and lets gamePressKey() raise the titles.
		switch (KeyHandler.instance().getCurKey()) {
		case 16: // 数字键5
			if (_startPress) {
				if (!_insetMenu) {
					_insetMenu = true;
					_alpha = 255;
					// Clears the key buffer so the same press of 5 is not read again by the menu.
					KeyHandler.instance().resetKeyBuff();
				}
			}
			break;
		}
	}

	/**
	 * Draws the intro on page 14, and is also called by drawMenu() every frame on page 3 as the
	 * menu background. w1–w3 are reloaded here because changeToCG() and resultHandle() set them to
	 * null; w4 is only loaded in initialize().
	 */
	private void gamePressKey(Graphics g) {
		Function.fillScreen(g, 0, 0, 320, 240, 0);
		if (PzgScene._w1Image == null) {
			try {
				PzgScene._w1Image = Image.createImage("/res/w1.png");
				PzgScene._w2Image = Image.createImage("/res/w2.png");
				PzgScene._w3Image = Image.createImage("/res/w3.png");
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		g.drawImage(PzgScene._w1Image, (320 - PzgScene._w1Image.getWidth()) >> 1, 0, 0);

		// Phases in order: the text intro, then the white fade (10 frames), then w4 growing in 6
		// frames, then the title slide. The name moves -100 → 140 after 12 frames and passes 150
		// on the 13th, where both images are clamped to 150.
		if (!_insetMenu) {
			if (_isStartOverture) {
				_colorAlph -= 10;
				if (!_insetMenu && _colorAlph <= 0) {
					_colorAlph = 0;
					_roleX += PzgScene._w4Image.getWidth() / 6;
					_roleY += PzgScene._w4Image.getHeight() / 6;
				}
				if (!_insetMenu && _roleX >= PzgScene._w4Image.getWidth()) {
					_roleX = PzgScene._w4Image.getWidth();
					_roleY = PzgScene._w4Image.getHeight();

					_namex += 20;
					_flagx -= 20;
					if (!_insetMenu && _namex >= 150) {
						_namex = 150;
						_flagx = 150;
						_startPress = true;
						_tick++;
					}
				}

				g.drawImage(PzgScene._w4Image, 69, 260, Graphics.BOTTOM | Graphics.HCENTER);
				GameFunction.initAlphaArray(0xffffff, _colorAlph, 1);
				GameFunction.drawAlpha1(g, 0, 0, 320, 240);
			} else
				gameHeadProcess(g);
		}
		// After the menu is requested, the titles rise 10 px per frame: 160 → 90 takes 7 frames,
		// then they clamp to 97 and the page becomes 3. On page 3 this branch runs every frame,
		// clamps back to 97 and sets page 3 again.
		if (_insetMenu && _colorAlph <= 0) {
			
			_namey -= 10;
			_flagy -= 10;
			_colorAlph = 0;
			if (_flagy <= 97) {
				_namey = 97;
				_flagy = 97;
				changeState(3);
			}
		}
		if (_insetMenu) {
			g.drawImage(PzgScene._w4Image, 69, 260, Graphics.BOTTOM | Graphics.HCENTER);
		}
		g.drawImage(PzgScene._w3Image, _namex - 17, _namey, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(PzgScene._w2Image, _flagx + 56, _flagy - 5, Graphics.TOP | Graphics.HCENTER);
		// _tick only increases while the name is held at 150. The prompt therefore shows one frame
		// in five, which makes it blink.
		if (_startPress && !_insetMenu && _tick % 5 == 0) {
			g.setColor(0xffffff);
			g.setFont(_font3);
			g.drawString("按5键继续", 160, 220, Graphics.TOP | Graphics.HCENTER);
		} else if (!_startPress && !_insetMenu) {
			g.setColor(0xffffff);
			g.setFont(_font3);
			g.drawString("跳过", 320, 240, Graphics.RIGHT | Graphics.BOTTOM);
		}

	}

	private void gameSound(Graphics g) {

	}

	/**
	 * The confirm soft key and key 5 both confirm the selected item. Left and right wrap over the
	 * seven items.
	 */
	private void gameMenu(Graphics g) {
		int l;
		int key = KeyHandler.instance().getCurKey();

		if (GameMainLogic.isPressConfirmSoftKey()) {

			menuConfirmHandle(_menuItem);
		}

		l = _menuSpt.length;
		// The key was read before this clear, so it is still handled in this frame.
		KeyHandler.instance().resetKeyBuff();
		switch (key) {
		case 1: // 左
			_menuItem--;
			if (_menuItem < 0) {
				_menuItem = l - 1;
			}
			break;

		case 2: // 右
			_menuItem++;
			if (_menuItem >= l) {
				_menuItem = 0;
			}
			break;

		case 16:
			// 确认当前菜单项
			menuConfirmHandle( _menuItem);
		}

	}

	/**
	 * Switches to level loading first, then sets the scene state to scene 1 and scenario 0. This
	 * is shared by the CG end, the prompt's cancel and the parameter page.
	 */
	private final void startNewGame() {
		GameMainLogic.getInstance().startRecordGameTime();
		startupLoadLevel();
		PzgScene.resetFoucsPro();
		GameMainLogic._gameScenario = 0;
		PzgScene.getInstance().unlockCamera();

		PzgScene.getInstance()._curSceneID = PzgScene.getInstance()._nextSceneID = 1;
		PzgScene.getInstance()._isSetCamaraFoucs = false;
		SceneActorInfo.resetAllRecordSceneActorID();

		AnalyzePuzzle.resetLifeNumber();

	}

	private final void menuConfirmHandle(int menuItem) {

		switch (menuItem) { /** 游戏菜单 */
		case 0:// 新游戏

			// With a saved record, the player chooses between loading and a new game through
			// GameMenu. Without one, the CG starts right away with music track 1.
			if (GameRms.isExistRecord()) {

				_gameMenu = GameMenu.getInstance(this);

				_gameMenu.initChooseStyle("是否读取存档", _gameM);

			} else {
				initGamePara();
				PzgScene._curSoundId = 1;
				Function.changeSoundState(PzgScene._curSoundId, -1);
			}

			break;
		case 1:// 继续游戏
			// Sets the page directly, not through changeState(); initGameLoad() does the page
			// setup.
			_pageIndex = 19;
			initGameLoad();
			break;
		case 2:// 声音
			_pageIndex = 12;// 进入声音设置界面
			initSoundPage();
			break;
		case 3: // QQ游戏中心
			// Items 3 and 6 both stop the music and set Function._isContinue before leaving the
			// menu.
			Function._isContinue = true;
			Function.stopSound();
			changeState(29);
			break;
		case 4:
			changeState(9);// help
			break;
		case 5:
			changeState(10);// about
			break;
		case 6:// 离开游戏
			Function._isContinue = true;
			Function.stopSound();
			// Clearing _isInMenu makes cancel on the exit page return to this menu instead of a
			// level.
			_pageIndex = 13;
			_isInMenu = false;
			break;
		}
	}

	// 此页面依次显示两张logo，每张显示1.7秒

	public final void qqSmsGameTitle(Graphics g) {
		// Step 0 loads both logos and starts the timer in a frame that draws nothing. Steps 1 and
		// 2 each show one logo for more than 1700 ms of wall-clock time.
		if (_loadProcess == 0) {
			loadGameLogo();
			_loadProcess++;
			_stime = System.currentTimeMillis();

		} else if (_loadProcess == 1) {
			g.setClip(0, 0, 320, 240);
			g.setColor(0xff9400);
			g.fillRect(0, 0, 320, 240);
			g.drawImage(_image[0], 160, (240 - _image[0].getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
			_ctime = System.currentTimeMillis();
			if ((_ctime - _stime) > 1700) {
				_loadProcess++;
				_stime = System.currentTimeMillis();
				// The image is released as soon as its display time ends; step 2 only uses
				// _image[1].
				_image[0] = null;

			}
		} else if (_loadProcess == 2) {

			g.setClip(0, 0, 320, 240);
			g.setColor(0xffffff);
			g.fillRect(0, 0, 320, 240);
			g.drawImage(_image[1], 160, 120 - (_image[1].getHeight() >> 1), Graphics.HCENTER | Graphics.TOP);
			_ctime = System.currentTimeMillis();
			if ((_ctime - _stime) > 1700) {
				_loadProcess++;
				_stime = System.currentTimeMillis();
				_image[1] = null;
			}

		} else if (_loadProcess == 3) {
			
			Function.fillScreen(g, 0, 0, 320, 240, 0);
			// callEnterGame() moves to page 1, so this step runs only once.
			callEnterGame();
			
		}

	}

	/**
	 * Loads entries 0 and 1 of /res/logo.bin. A failed load is only printed and leaves that slot
	 * null.
	 */
	private final void loadGameLogo() {
		_image = new Image[2];

		for (int i = 0; i < _image.length; i++) {
			try {
				_image[i] = R.loadPng( "/res/logo.bin", i);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
	
	// 此页面用于全局数据的读档

	private void loadGlobalData() {

		// Called on every page-1 frame. initialize() runs only on the frame where the main logic
		// reports success; until then the loading dots keep animating.
		if (true == _mainLogic.loadGlobalData()) {
			initialize();
		}
	}

	// global dataload

	private final void initialize() { // 初始化各资源用于游戏的使用

		// Resets the menu so it opens on the first item. Everything loaded below must exist before
		// pages 11, 14 and 3 draw.
		_menuItem = 0;

		C_GAME_LOAD = SptSet.load("/res/spt.bin", 80, 1);
		C_GAME_LOAD_NAME = SptSet.load("/res/spt.bin", 81, 1);

		C_GAME_PANEL = SptSet.load("/res/spt.bin", 73, 1);
		S_GAME_MENU = SptSet.load("/res/spt.bin", 91, 1);

		
		Animation.load("/res/ani.bin", 29, 1);// 小光
		Animation.load("/res/ani.bin", 10, 1);// 大光
		Animation.load("/res/ani.bin", 28, 1);// QQ头像(主界面)

		Animation.load("/res/ani.bin", 32, 1);// 自动寻路
		// 手机类别 1--asc 2--mtk
		if (C_HANDSET_KIND == 2) {
			// Handset kind 2 loads animations 50–64, and kind 1 loads 70 instead (see below).
			for (int i = 50; i < 65; i++)
				Animation.load("/res/ani.bin", i, 1); // 人物动画
		}

		PzgScene._positionAni = Animation.load("/res/ani.bin", 48, 1); // 定位点动画

		try {
			PzgScene._mapImage = Image.createImage("/res/lmap.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
    
		if (C_HANDSET_KIND == 1)
			Animation.load("/res/ani.bin", 70, 1); // 人物动画
		
		for (int i = 71; i < 73; i++)
			Animation.load("/res/ani.bin", i, 1);

		for (int i = 76; i < 80; i++) {
			Animation.load("/res/ani.bin", i, 1);
		}
		Animation.load("/res/ani.bin", 83, 1); // 合并

		C_GAME_CLUE = SptSet.getBaseSptSet(71); // 线索
		C_GAME_PROPS = SptSet.getBaseSptSet(72); // 道具
		// Ids 76 and 77 are read after the 76–79 load loop above has run.
		C_GAME_SURVEY = Animation.getAnimation(76);// 调查界面
		C_GAME_JUDGE = Animation.getAnimation(77);
		
		try {
			PzgScene._w1Image = Image.createImage("/res/w1.png");
			PzgScene._w2Image = Image.createImage("/res/w2.png");
			PzgScene._w3Image = Image.createImage("/res/w3.png");
			PzgScene._w4Image = Image.createImage("/res/w4.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The sound prompt comes next, and its choice leads to the intro page.
		_pageIndex = 11;// 进入是否打开声音界面
	}

	// 帮助文字内容读取
	public void initGameHelp() {
		_helpAboutTitle = "帮助";
		_text = GameFunction.readTextFile("/res/string.bin", 0, _info);

		_titleY = 30;
		_next = 0;
	}

	/**
	 * Draws a translucent panel at (8,25), 300×190, with a two-pixel rounded brown border just
	 * outside it.
	 */
	public final void paintInMenu(Graphics g) {

		GameFunction.initAlphaArray(0xd7c6b4, 80, 1);
		GameFunction.drawAlpha1(g, 8, 25, 300, 190);
		g.setClip(0, 0, 320, 240);
		g.setColor(0x4e3c2e); // 框边绘制
		g.drawRoundRect(6, 23, 303, 193, 10, 10);
		g.drawRoundRect(7, 24, 301, 191, 10, 10);
		// 这就是边框

	}

	public final void gameHelpAbout(Graphics g) {

		drawMenuBK(g);
		paintInMenu(g);

		Function.draw3DString(g, _helpAboutTitle, 160, _titleY, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0);

		// The page counter is shown only when the text is longer than one page. pageNow = _next /
		// lines per page + 1. For example, with 25 lines at 10 per page, the pages are 1 to 3 and
		// pageCount is (25+9)/10 = 3; 20 lines make 2 pages.
		if (_info[0] > _info[1]) {
			int pageNow = _next / _info[1] + 1;
			int pageCount = (_info[0] + _info[1] - 1) / _info[1];
			StringBuffer buff = new StringBuffer().append(pageNow).append("/").append(pageCount);

			g.setClip(0, 0, 320, 240);
			g.setColor(0xffffff);
			g.drawString(buff.toString(), 160, 240 - Function.C_WORD_H - 13, Graphics.BOTTOM | Graphics.HCENTER);
		}

		g.setClip(0, 0, 320, 240);
		g.setColor(0xffffff);

		boolean over = Function.drawHelpAboutString(g, _text, _next, _info[1], 160, _info[3], _info[4], Graphics.HCENTER | Graphics.TOP);
		int key = GameMainLogic.getCurKey();
		if (key == 2) { // 下一页
			if (!over) {
				_next += _info[1];
			}
		} else if (key == 1) { // 上一页
			if (_next > 0) {
				_next -= _info[1];
			}
		}

	}

	/**
	 * Runs after the page is drawn. Cancel returns to the menu, and the key is cleared every frame
	 * whether or not it was used.
	 */
	private void returnFromHelpAbout() {
		if (GameMainLogic.isPressCancelKey()) {

			changeState( 3);
		}
		GameMainLogic.resetCurKey();
	}

	// 关于文字内容读取
	public void initGameAbout() {
		// Loads text block 1 and restarts at the first line. changeState(10) calls this.
		_helpAboutTitle = "关于";
		_text = GameFunction.readTextFile("/res/string.bin", 1, _info);
		_next = 0;
		_titleY = 30;
	}

	// -------------------------------------------------------------读档
	private final void resetExecuteProcess() {
		// Resets both load counters so a fresh load page starts at 0%.
		_executeProcess = 0;
		resetLoad();
	}

	/**
	 * Draws dots after the label, half a character apart. With _point=3 they land at 160+2.5w,
	 * 160+3w and 160+3.5w, where w is C_WORD_W.
	 */
	private void gameLoadGlobal(Graphics g) {
		_point++;
		if (_point>6)
			_point=0;
		Function.fillScreen(g, 0, 0, 320,240,0);
		g.setColor(0xffffff);
		g.drawString("加载数据中", 160,180,Graphics.HCENTER|Graphics.TOP);
		for (int i=0;i<_point;i++)
			g.drawString(".", 160 + Function.C_WORD_W * 5 / 2 + i * Function.C_WORD_W / 2, 180, Graphics.LEFT | Graphics.TOP);
		loadGlobalData();
	}

	/**
	 * Loads level data and redraws the bar and tip every frame. The bar fills in 25 frames (4%
	 * each) no matter how far loading has got.
	 */
	private void gameLoading(Graphics g) {

		drawMenuBK(g);
		_mainLogic.loadLevelData();
		drawProcess(g);
		drawLoadingTip(g);
	}

	private void upDateLoadPrecoss() {
		_progressBar = _progressBar + 4;

		if (_progressBar >= 100) {
			_progressBar = 100;
		}

		_loadProcess = _progressBar;
	}

	public void resetLoad() {
		_progressBar = 0;
		_loadProcess = 0;

	}

	/**
	 * For progress p, the marker is drawn at x=13+240p/100, so p=50 gives x=133. Two black strips
	 * hide the name sprite left of 28+2.4p and right of 13+spriteWidth-10+1.6p.
	 */
	private final void drawProcess(Graphics g) {
		upDateLoadPrecoss();
		if (C_GAME_LOAD_NAME != null) {
			C_GAME_LOAD_NAME.draw(g, 40, 180, 0, 0);
			int x = 13;
			int y = 15;
			Function.fillScreen(g, 0, 180, x + 240 * _progressBar / 100 + y, 30, 0);
			Function
					.fillScreen(g, x + C_GAME_LOAD.getSptWidth(0) - 10 + 160 * _progressBar / 100, 180, 160, 30, 0);

			g.setClip(0, 0, 320, 240);
			C_GAME_LOAD.draw(g, x + 240 * _progressBar / 100, 150 - y, 0, 0);
		}
	}

	private void drawLoadingTip(Graphics g) {

		// Scrolls the tip that startupLoadLevel() picked at random.
		Function.drawRollStrings(g, "小提示: " + _sceneTip, 40, 30, 120, 0xFFFFFF);
	}

	// 退出游戏确认界面
	private void gameExit(Graphics g) {

		// The confirm soft key ends the MIDlet. Cancel resumes the current track and returns to
		// the level or the menu, depending on _isInMenu.
		Function.fillScreen(g, 0, 0, 320, 240, 0);
		Function.draw3DString(g, "是否退出", 160, 120, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0);

		int y = 238;
		Function.draw3DString(g, "是", 2, y, Graphics.BOTTOM | Graphics.LEFT, 0xffffff, 0);
		Function.draw3DString(g, "否", 320 - 2, y, Graphics.BOTTOM | Graphics.RIGHT, 0xffffff, 0);

		if (GameMainLogic.isPressConfirmSoftKey()) {
			GameMainLogic._midlet.notifyDestroyed();
		} else {
			if (GameMainLogic.isPressCancelKey()) {

				if (_isInMenu) { // 查看是否由关卡中进入
					Function.changeSoundState(PzgScene._curSoundId, -1);
					_mainLogic.changePage((byte) 2);
				} else {
					PzgScene._curSoundId = 6;
					
					Function.changeSoundState(PzgScene._curSoundId, -1);
					changeState( 3);
				}

			}
		}
		// The key is cleared every frame, so a press that is not handled here is dropped.
		GameMainLogic.resetCurKey();
	}

	// 游戏结束
	private final void gameOver(Graphics g) {
		
		// Confirm opens the slot list in load mode; cancel returns to the menu.
		drawMenuBK(g);
		Function.draw3DString(g, "您已战败", 160, 90, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0xa06811);
		Function.draw3DString(g, "是否读取存档？", 160, 115, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0xa06811);
		Function.draw3DString(g, "是", 3, 237, Graphics.BOTTOM | Graphics.LEFT, 0xffffff, 0xa06811);
		Function.draw3DString(g, "否", 317, 237, Graphics.BOTTOM | Graphics.RIGHT, 0xffffff, 0xa06811);

		if (GameMainLogic.isPressConfirmSoftKey()) {
			// 确认读档
			    changeState ( 19);
				initGameLoad();	
		}
		if (GameMainLogic.isPressCancelKey()) {
			changeState( 3);
		}
		GameMainLogic.resetCurKey();
	}

	private void gamePassLevel(Graphics g) {
		// Draws nothing: it switches to the loading page (4) at once with a new tip.
		startupLoadLevel();
	}

	private void gamePlaySoundSel(Graphics g) {
		drawSoundPage(g);
		keyForSound();

	}

	private void gamePlaySoundTip(Graphics g) {
		drawDefaultBackground(g);
		Function.draw3DString(g, "是否开启声音", 160, 120, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0);
		g.setColor(0xffff00);
		g.drawString("关闭声音可提高游戏速度", 160, 165, Graphics.TOP | Graphics.HCENTER);

		int y = 238;
		String leftKey, rightKey;
		int textColor = 0xffffff;
		int rimColor = 0;

		// getConfirmPos() swaps which soft-key label shows "是" and which shows "否".
		if (_mainLogic.getConfirmPos() == 0) {
			leftKey = "是";
			rightKey = "否";
		} else {
			leftKey = "否";
			rightKey = "是";
		}

		Function.draw3DString(g, leftKey, 2, y, Graphics.BOTTOM | Graphics.LEFT, textColor, rimColor);
		Function.draw3DString(g, rightKey, 320 - 2, y, Graphics.BOTTOM | Graphics.RIGHT, textColor, rimColor);

		boolean pressed = false;

		if (GameMainLogic.isPressConfirmKey()) {

			// startupSound() gets the step from before this choice (5 from the constructor on
			// first run). Confirm then sets step 2 (volume 40); cancel sets step 0 and turns the
			// flag off.
			Function.startupSound(true, _soundNum);
			_soundNum = 2;
			Function.setSoundValue(_soundNum * 20, _soundNum);
			openSound();
			pressed = true;
		}

		else if (GameMainLogic.isPressCancelKey()) {
			Function.startupSound(false, _soundNum);
			_soundNum = 0;
			closeSound();
			pressed = true;
		}

		// Either choice moves to the intro page (14).
		if (pressed) {
			_startTime = System.currentTimeMillis();

			GameMainLogic.resetCurKey();
			changeState( 14);
		}

	}

	private final void gameConfirmClearRecord(Graphics g) { // 确认删除所有存档

	}

	public void startupLoadGlobal() {
		_pageIndex = 1;
		resetExecuteProcess();
	}

	public void startupLoadLevel() {
		_pageIndex = 4;

		// Picks one of the 11 tips with Function.Random over LOADING_TIPS.length for the loading
		// page.
		_sceneTip = LOADING_TIPS[Function.Random(LOADING_TIPS.length, true)];
		resetExecuteProcess();
	}
	
	public void callEnterGame() {
		startupLoadGlobal();
	}

	public void drawDefaultBackground(Graphics g) {
		Function.fillScreen(g, 0, 0, 320, 240, 0);
	}

	// 页面切换用于记录正要去的页面号码

	public final void changeState(int state) {
		// Only pages 9 and 10 need setup here. Code that assigns _pageIndex directly skips this
		// method.
		_pageIndex = state;

		if (_pageIndex == 9) {
			initGameHelp();
		} else if (_pageIndex == 10) {
			initGameAbout();
		} else if (_pageIndex == 3) {
		}
	}

	public void finishHandle() {

	}

	// 读档使用直接加载存档信息
	public void initGameLoad() { // 读档 --> 游戏流程
		// Lays out the slot page and sets mode 0 (load). initGameSave() differs only in mode 1 and
		// its title.
		formatRmsPage();
		_loadState = 0;
		initRmsPage();
		_title = new String[] { TITLES[0], };
	}

	// 存档界面初始化
	public void initGameSave() { // 存档
		formatRmsPage();

		_loadState = 1;
		initRmsPage();
		_title = new String[] { TITLES[1], };
	}

	// 多存档读取界面输出
	public void gameRmsPage(Graphics g) {
		paintRmsPageInfo(g);
	}


	public void updateForRmsPage() {
		// Confirm on a filled slot loads it, resets life length, restores the saved play time and
		// starts level loading. On an empty slot the key is used up and nothing else happens.
		if (GameMainLogic.isPressConfirmKey()) {

			if (GameRms.isExistRecord(_curRmsIndex)) {
				// 确认存档读取流程
				GameRms.loadGame(_curRmsIndex);
				AnalyzePuzzle.resetLifeLength();
				int[] timeArr = new int[] { GameRms._rmsGameTimeHour[_curRmsIndex],
						GameRms._rmsGameTimeMinut[_curRmsIndex], };

				GameMainLogic.getInstance().setContinueGameTime(timeArr);

				startupLoadLevel();
			}

			GameMainLogic.resetCurKey();
			return;

		}

		if (GameMainLogic.isPressCancelKey()) {
			changeState(3);
			GameMainLogic.resetCurKey();
			return;
		}
		int key = GameMainLogic.getCurKey();
		GameMainLogic.resetCurKey();

		// Up and down wrap between the two slots.
		switch (key) {

		case 4: // 上
			preRmsIndex();

			break;
		case 8: // 下
			nextRmsIndex();
			break;

		}

	}

	private String getSaveName(int i) {
		// Maps saved scenario progress to a chapter: 200 and above is chapter 3, 95–199 is chapter
		// 2, lower is chapter 1. For example, 120 gives "第二章".
		if (GameRms._rmsGameScenario[i] >= 200) {
			return "第三章";
		} else if (GameRms._rmsGameScenario[i] >= 95) {
			return "第二章";
		} else
			return "第一章";

	}

	private void paintRmsPageInfo(Graphics g) {

		// Two slot boxes, each 65 px high with a 10 px gap, so slot 0 starts at y=37 and slot 1 at
		// 37+75=112. The selected slot gets an extra orange overlay.
		for (int i = 0; i < 2; i++) {
			int rmsH = 0;

			GameFunction.initAlphaArray(0xdbded7, 60, 1);
			GameFunction.drawAlpha1(g, _drawStartX, 37 + (_drawH + _space) * i, _drawW, _drawH);
			g.setColor(0x596b6d);
			g.drawRoundRect(_drawStartX + 1, 38 + (_drawH + _space) * i, _drawW - 3, _drawH - 3, 10, 10);
			g.drawRoundRect(_drawStartX + 2, 39 + (_drawH + _space) * i, _drawW - 5, _drawH - 5, 10, 10);
			g.setClip(0, 0, 320, 240);
			if (_curRmsIndex == i) {

				GameFunction.initAlphaArray(0xfdb289, 60, 1);
				GameFunction.drawAlpha1(g, _drawStartX + 3, 40 + (_drawH + _space) * i, _drawW - 6, _drawH - 6);

			}

			if (!GameRms._existRms[i]) {
				g.setColor(0x0);
				g.drawString("无存档", 160, 40 + i * (_drawH + _space) + _drawH / 3, Graphics.HCENTER | Graphics.TOP);
			}

			else {
				g.setColor(0x0);
				g.drawString(getSaveName(i), _drawStartX + 5, 40 + i * (_drawH + _space), Graphics.LEFT | Graphics.TOP);
				// The scene name is indexed by the saved scene id, so that id must be a valid
				// index into PzgScene._sceneName.
				g.drawString(PzgScene._sceneName[GameRms._rmsGameSceneID[i]], 160, 40 + i * (_drawH + _space) + _drawH
						/ 2, Graphics.HCENTER | Graphics.TOP);
				GameFunction.drawTime(g, GameRms._rmsGameTimeHour[i], GameRms._rmsGameTimeMinut[i], _drawStartX + 80,
						40 + i * (_drawH + _space));

			}

		}

	}

	/** 格式化存档界面的布局 */
	private void formatRmsPage() {

		// Fixed layout for a 320×240 screen. With C_WORD_W=12, _roleStartX is 66+25+24=115 and
		// _roleSpace is (320-66-115)/4=34.
		_titleX = 80;
		_titleY = 15;
		_drawStartX = 66;
		_drawStartY = _titleY + 30;
		_space = 10;
		_drawW = 186;
		_drawH = 65;
		_rmsPageTimeX = 320 - _drawStartX - 5;

		_roleStartY = _drawStartY + _drawH - 15;
		_roleStartX = _drawStartX + 5 + 20 + Function.C_WORD_W * 2;
		_roleSpace = (320 - _drawStartX - _roleStartX) / 4;
	}

	public void initRmsPage() {

	}

	/**
	 * Moving up from slot 0 wraps to slot 1; nextRmsIndex() wraps 1 back to 0.
	 */
	public void preRmsIndex() {
		_curRmsIndex--;
		if (_curRmsIndex < 0) {
			_curRmsIndex = 1;
		}
	}

	public void nextRmsIndex() {
		_curRmsIndex++;
		if (_curRmsIndex > 1) {
			_curRmsIndex = 0;
		}

	}

	public int getCurRmsIndex() {
		return _curRmsIndex;
	}

	public void initSoundPage() {
		_titleY = 34;
		_soundButtonX = 106;
		_soundButtonSpace = 40;
		_soundButtonY = 120 + 24;

		// Makes the sound flag follow the current step: any step above 0 counts as on.
		if (_soundNum > 0) {
			openSound();
		} else {
			closeSound();
		}
	}

	public void drawSoundPage(Graphics g) {
		Function.draw3DString(g, TITLES[2], 160, _titleY + 4, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0);
		Function.draw3DString(g, "音量", _soundButtonX + 10, 120, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0);
      
		// 当前音量绘制
		Function.draw3DString(g, 20 * _soundNum + "", _soundButtonX + 15 + _soundButtonSpace, 120,
				Graphics.TOP | Graphics.HCENTER, 0xffffff, 0);

		drawVolumeBar(g);
	}

	public void drawVolumeBar(Graphics g) {

		// 23 px per step. At step 5 the fill is 115 px inside the 116 px track starting at x=107.
		// The arrow strokes at x 91–97 and 233–240 mark left and right.
		_volumeBarLength = _soundNum * 23;

		g.setClip(0, 0, 320, 240);
		// 边框
		g.setColor(0x68726f);
		g.drawRect(106, _soundButtonY + 1, 117, 9);
		// 底色
		g.setColor(0x592830);
		g.fillRect(107, _soundButtonY + 2, 116, 7);

		// 血条
		g.setColor(0x4f9a55);
		g.fillRect(107, _soundButtonY + 2, _volumeBarLength, 7);
		// 血条弧光
		g.setColor(0xa4e6a4);
		g.drawLine(107, _soundButtonY + 3, 106 + _volumeBarLength, _soundButtonY + 3);
		// 描边
		g.setColor(0x346130);
		g.drawRect(107, _soundButtonY + 2, _volumeBarLength, 6);

		// 条状封底
		g.setColor(0xffffff);
		g.drawLine(107, _soundButtonY, 222, _soundButtonY);
		g.drawLine(107, _soundButtonY + 9, 222, _soundButtonY + 9);

		// 侧面
		g.drawLine(105, _soundButtonY + 1, 105, _soundButtonY + 9);

		g.drawLine(224, _soundButtonY + 1, 224, _soundButtonY + 9);

		// 三角箭头
		g.drawLine(97, _soundButtonY + 1, 91, _soundButtonY + 4);
		g.drawLine(91, _soundButtonY + 5, 97, _soundButtonY + 9);

		g.drawLine(233, _soundButtonY + 1, 239, _soundButtonY + 4);
		g.drawLine(240, _soundButtonY + 5, 233, _soundButtonY + 9);
	}

	public void keyForSound() {

		if (GameMainLogic.isPressConfirmKey()) {

		}

		// Cancel returns to the menu, but a left or right key in the same frame is still applied
		// below.
		if (GameMainLogic.isPressCancelKey()) {
			changeState(3);
		}

		int key = GameMainLogic.getCurKey();
		switch (key) {
		case 1: // 左
			// Left stops at 0 and turns the flag off; right caps at 5. Each press sets volume
			// step*20 and resumes playback. Example: step 2 plus right gives 3, and volume 60.
			_soundNum--;
			if (_soundNum <= 0) {
				_soundNum = 0;
				closeSound();
			}

			Function.setSoundValue(_soundNum * 20, _soundNum);
			Function.continuePlaySound();

			break;
		case 2: // 右
			_soundNum++;
			if (_soundNum > 0) {
				openSound();

			}
			if (_soundNum >= 5)
				_soundNum = 5;
			Function.setSoundValue(_soundNum * 20, _soundNum);

			Function.continuePlaySound();
			break;

		}
		GameMainLogic.resetCurKey();
	}

	public static void openSound() {

		_isOpenSound = true;
	}

	public static void closeSound() {

		_isOpenSound = false;
	}

	// ---------------------------------------------------------------------------------------菜单

	/**
	 * 绘制主菜单
	 * 
	 * @param g
	 */
	private void drawMenu(Graphics g) {
		int rimColor = 0, textColor = 0;
		int x, y;

		int incX, decX;
		int maxW;

		y = 20;

		// Draws the background and title, then the intro images at rest (via gamePressKey())
		// behind the selected item.
		drawMenuBK(g);
		drawGameTitle(g, y);
		gamePressKey(g);
        
		x = 160;
		y += 180;
		maxW = Function.C_WORD_W * 7;

		// Item 3's label is rebuilt from the GameCenterName application property each time it is
		// shown and drawn as red text. The other items use sprite frames, with frames 8 and 9 as
		// arrows placed half the item's width plus 8 or 10 px from x=242.
		if (_menuItem == 3) {
			C_GAME_MENU[_menuItem] = new StringBuffer().append("< ").append(
					GameMainLogic._midlet.getAppProperty("GameCenterName")).append(" >").toString();
			
			Function.draw3DString(g, C_GAME_MENU[_menuItem], x + 82, y, Graphics.HCENTER|Graphics.TOP, 0xff0000, rimColor);
		} else {
			
			S_GAME_MENU.draw(g, x - _menuSptOffX[_menuItem], y, _menuSpt[_menuItem], 0, Graphics.TOP
					| Graphics.HCENTER);
			incX = 8;
			S_GAME_MENU.draw(g, x + 82 + S_GAME_MENU.getSptWidth(_menuSpt[_menuItem]) / 2 + incX, y + 8, 8, 0,
					Graphics.TOP | Graphics.HCENTER);
			decX = 10;
			S_GAME_MENU.draw(g, x + 82 - S_GAME_MENU.getSptWidth(_menuSpt[_menuItem]) / 2 - decX, y + 7, 9, 0,
					Graphics.TOP | Graphics.HCENTER);
		}

	}

	/** 永远的背景 */
	public void drawMenuBK(Graphics g) {

		g.setClip(0, 0, 320, 240);
		Function.fillScreen(g, 0, 0, 320, 240, 0);
	}

	/** 游戏菜单中间黑框里的标题 */
	private void drawGameTitle(Graphics g, int y) {

		Function.draw3DString(g, "少年名侦探", 160, 80, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0);

		g.setColor(0xffffff);
		g.drawString("- 被诅咒的谋杀", 280, 110, Graphics.TOP | Graphics.RIGHT);
	}

	/** 这里将处理好继续故事的流程 */
	public void cancelHandle() {
		// Cancelling the load-or-new prompt starts a new game straight away, without the CG.
		_menu = null;
		_gameMenu = null;
		
		startNewGame();
		
	}

	/** 这里将处理好读档与新游戏的选择 */
	public void resultHandle(int value) {

		_menu = null;
		_gameMenu = null;

		// 0 (the first choice) opens the load list and frees the intro images. Any other value
		// plays the CG with track 1.
		if (value == 0) {
			_pageIndex = 19;
			PzgScene._w1Image=null;
			PzgScene._w2Image=null;
			PzgScene._w3Image=null;
			initGameLoad();
		} else {
			// 进入动画
			changeToCG();
			PzgScene._curSoundId = 1;
			Function.changeSoundState(PzgScene._curSoundId, -1);
		}
	}

	private void initGamePara() {
		changeToCG();
	}

	private void gameItemSelect(Graphics g) {

		int y;

		// Parameter page: the selected row is drawn white on black and the others black on white,
		// each with its value right-aligned.
		Function.fillScreen(g, 0, 0, 320, 240, 0);

		for (int i = 0; i < _paraInfo.length; i++) {
			if (_infoItem == i) {
				Function.draw3DString(g, _paraInfo[i], _infoX, _infoY + i
						* Function.C_WORD_H, Graphics.TOP | Graphics.LEFT,
						0xffffff, 0);
				Function.draw3DString(g, String.valueOf(_paraValue[i]),
						320 - _infoX, _infoY + i * Function.C_WORD_H,
						Graphics.TOP | Graphics.RIGHT, 0xffffff, 0);

			} else {
				Function.draw3DString(g, _paraInfo[i], _infoX, _infoY + i
						* Function.C_WORD_H, Graphics.TOP | Graphics.LEFT,
						0, 0xffffff);
				Function.draw3DString(g, String.valueOf(_paraValue[i]),
						320 - _infoX, _infoY + i * Function.C_WORD_H,
						Graphics.TOP | Graphics.RIGHT, 0, 0xffffff);
			}

		}

		y = 238;
		Function.draw3DString(g, "下一项", 2, y, Graphics.BOTTOM | Graphics.LEFT,
				0xffffff, 0);
		Function.draw3DString(g, "继续", 320 - 2, y, Graphics.BOTTOM
				| Graphics.RIGHT, 0xffffff, 0);

		int key = GameMainLogic.getCurKey();
		switch (key) {
		// Continue: when every value is 0, the two info flags are switched. Then a new game starts
		// and optional all-tools and clues 1–26 are applied, clues 52 and 55 are added, and value
		// 1 becomes the scenario.
		case 524288: { // 右软键：继续
			int i = 0;
			for (i = 0; i < _paraValue.length; i++) {
				if (_paraValue[i] != 0)
					break;
			}
			if (i >= _paraValue.length) {
				_openPramInfo = false;
				_closePartInfo = true;
			}
			startNewGame();

			if (_paraValue[2] != 0) {
				boolean[] b = ClueList.getToolList();
				for (int i2 = 0; i2 < ClueList.getToolList().length; i2++) {
					b[i2] = true;
				}
			}
			if (_paraValue[3] != 0) {
				boolean[] d = ClueList.getClueList();
				for (int i2 = 1; i2 < 27; i2++) {
					d[i2] = true;
				}
			}
			PzgScene
					.getInstance()._reasoningInterface
					.addNewClue(
							PzgScene.getInstance()._analyzePuzzle._clueList
									.getCurrentName(52));
			PzgScene
					.getInstance()._reasoningInterface
					.addNewClue(
							PzgScene.getInstance()._analyzePuzzle._clueList
									.getCurrentName(55));


			GameMainLogic._gameScenario = _paraValue[1];
			GameMainLogic.resetCurKey();
			break;

		}
		// The next row starts a fresh digit count but keeps the row's current value.
		case 262144: // 左软键：下一项
			_infoItem++;
			if (_infoItem >= _paraInfo.length)
				_infoItem = 0;
			_valueIndex = 0;
			GameMainLogic.resetCurKey();
			break;
		default:
			// Other keys go through getNumberOfKey(); a result of -1 is ignored by gameParaSet().
			gameParaSet(getNumberOfKey(key));
			GameMainLogic.resetCurKey();
			break;
		}

	}

	private void gameParaSet(int value) {
		if (value < 0)
			return;

		// Builds a decimal number: 1, 2, 3 gives 1, 12, 123, and a fourth digit resets it to 0.
		// The first digit after choosing a row is added to the old value, so 7 and then 2 gives 9.
		if (_valueIndex > 0)
			_paraValue[_infoItem] *= 10;

		_paraValue[_infoItem] = value + _paraValue[_infoItem];
		_valueIndex++;
		if (_valueIndex > 3) {
			_valueIndex = 0;
			_paraValue[_infoItem] = 0;
		}

	}

	// 按键码转换为对应的数字键值
	private int getNumberOfKey(int key) {

		// Turns direction and keypad codes into digits, for example 1→4, 16→5, 512→0. Any other
		// code gives -1.
		switch (key) {
		case 1:
			return 4;
		case 2:
			return 6;
		case 4:
			return 2;
		case 8:
			return 8;
		case 16:
			return 5;
		case 512:
			return 0;
		case 1024:
			return 1;
		case 4096:
			return 3;
		case 32768:
			return 7;
		case 131072:
			return 9;
		}
		return -1;
	}

	private void changeToCG() {
		// Prepares the new game: sets the sprite background colour, clears the score, switches to
		// the CG page, resets the scene and play time, and frees the intro images.
		SptSet.setImageBackgroundColor(0xff00ff);
		PromptInterface._integral = 0;
		_pageIndex = 21;
		_caseCG = new CaseCG();
		_caseCG.load();
		PzgScene.getInstance().resetNewGame();
		_mainLogic.resetGamePlayingTime();
		
		PzgScene._w1Image=null;
		PzgScene._w2Image=null;
		PzgScene._w3Image=null;
	}

	// 游戏接入广告界面
	public final void gLogo(Graphics g) {
		// Step 0 creates the logo sequence with the current sound kind; step 1 paints it until it
		// reports finished, then hands over to the title page.
		switch (_gLogoProcess) {
		case 0:

			int soundKind = Function.getSoundKind();
			_gLogo = Logo.createLogos( 3,
					GameInterface.this, soundKind, 320, 240,
					GameMainLogic._midlet);
			_gLogoProcess++;
			break;
		case 1:
			Function.fillScreen(g, 0, 0, 320, 240, 0);
			_gLogo.paint(g);
			if (_gLogo.getIfFinish()) {
				finishGLogo();
				_gLogo = null;
			}
			break;
		default:
			break;
		}
	}

	public final void finishGLogo() {
		// Resetting _loadProcess makes the title page start by loading its logos.
		_loadProcess = 0;
		_pageIndex = 0;
	}

	// 通过平台请求打开网址
	public void browseWap(String url, boolean wap) {

		// Any exception from platformRequest() is ignored, so a failed request simply does
		// nothing.
		try {
			GameMainLogic._midlet.platformRequest(url);
		} catch (Exception e) {
		}
	}

	// 用于QQ游戏中心的打开询问
	public void mortGameTip(Graphics g) {
		drawDefaultBackground(g);

		// 绘制文字
		for (int i = 0; i < str_into.length; i++) {
			Function.draw3DString(g, str_into[i], 160, 120 + (i - 1)
					* Function.C_WORD_H, Graphics.TOP | Graphics.HCENTER,
					0xffffff, 0);
		}

		// 绘制
		int y = 232, textColor = 0xffffff, rimColor = 0;
		String leftKey, rightKey;

		// Confirm returns to the menu, clears Function._isContinue and asks _smsUi to open its
		// link. Cancel returns to the menu and restarts track 6.
		if (_mainLogic.getConfirmPos() == 0) {
			leftKey = "是";
			rightKey = "否";
		} else {
			leftKey = "否";
			rightKey = "是";
		}

		Function.draw3DString(g, leftKey, 10, y, Graphics.BOTTOM
				| Graphics.LEFT, textColor, rimColor);
		Function.draw3DString(g, rightKey, 320 - 10, y, Graphics.BOTTOM
				| Graphics.RIGHT, textColor, rimColor);

		boolean pressed = false;
		if (GameMainLogic.isPressConfirmSoftKey()) {

			changeState( 3);
			Function._isContinue = false;
			GameMainLogic._smsUi.linkQQGameUrl();
			pressed = true;

		} else {
			if (GameMainLogic.isPressCancelKey()) {

				changeState( 3);

				PzgScene._curSoundId = 6;
				Function.changeSoundState(PzgScene._curSoundId, -1);
				pressed = true;
			}
		}

		if (pressed)
			GameMainLogic.resetCurKey();
	}

	// 在自己游戏界面中的接入
	public void mortGameExit(Graphics g) {

		Function.fillScreen(g, 0, 0, 320, 240, 0);
		// Loaded on the first frame only; later frames reuse the image.
		if (_img_last == null) {
			try {
				_img_last = R
						.loadPng("/res/logoPng.bin", 13);

			} catch (IOException e) {

			}
		}

		g.drawImage(_img_last, (320 - _img_last.getWidth()) >> 1, (240 - _img_last.getHeight()) >> 1,
				0);

		for (int i = 0; i < str_exit.length; i++) {
			Function.draw3DString(g, str_exit[i], 160, 90 + i
					* Function.C_WORD_H, Graphics.TOP
					| Graphics.HCENTER, 0xffffff, 0);
		}

		int y = 232, textColor = 0xffffff, rimColor = 0;
		String leftKey, rightKey;

		if (_mainLogic.getConfirmPos() == 0) {
			leftKey = str_lr_tip[0];
			rightKey = str_lr_tip[1];
		} else {
			leftKey = str_lr_tip[1];
			rightKey = str_lr_tip[0];
		}

		Function.draw3DString(g, leftKey, 10, y, Graphics.BOTTOM
				| Graphics.LEFT, textColor, rimColor);
		Function.draw3DString(g, rightKey, 320 - 10, y, Graphics.BOTTOM
				| Graphics.RIGHT, textColor, rimColor);

		boolean pressed = false;
		// Either soft key ends the game; confirm first asks the platform to open the portal page.
		if (GameMainLogic.isPressConfirmSoftKey()) {
			pressed = true;

			browseWap(
					"http://portal.example/gcomm1/portal/spchannel.do?url=http://games.example/wap/s.do?j=3channel",
					false);

		} else {
			if (GameMainLogic.isPressCancelKey()) {
				pressed = true;
		
			}
		}

		if (pressed)
			_mainLogic.exitGame();
		
	}

	/*********************************扩展******************************************/
	public int getKeyStatus() {
		// Turns the two soft-key codes into other codes, each a quarter of the input: 262144 →
		// 65536 and 524288 → 131072. Any other key gives 0.
		int p = GameMainLogic.getCurKey();
		switch (p) {
		case 262144:
			return 65536;
		case 524288:
			return 131072;
		}
		return 0;
	}

}
