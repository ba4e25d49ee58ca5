/*
 * Lays out and draws the scrolling list of clues the player holds, plus the wrapped text of the
 * selected clue. initClueListDrawParam collects owned clue indices from AnalyzePuzzle, fills
 * parallel name, sprite, text and id arrays, then builds display buffers. With four or fewer clues
 * the buffers alias those arrays; with five or more setNewString copies a six-slot ring window
 * around the selection, slot 0 above and slot 5 below the visible rows. Each paint advances a
 * 10-pixel scroll step in changeToReturn, and selection index, mode and name colour are static
 * state shared with ClueInterface.
 */
package pzg.basic.puzzle;

import javax.microedition.lcdui.Graphics;

import module.ekernel.animation.Animation;

import pzg.extend.game.GameInterface;
import pzg.extend.gameUI.ClueInterface;

import rpg.basic.gameUtil.Function;

public class AnalyzeClueList {

    private static AnalyzeClueList _instance;
    private int _clueListX;
    protected int _clueListY;
    private int _clueListW;
    protected int _clueListH;
    private int _clueHspace;
    private int _clueStringX;
    private int _clueStringY;
    private String[] _clueStringArray;
    public int[] _clueId;
    public String[] _clueName;
    public String[] _clueContext;
    public int[] _clueImageId;
    /**
     * Position in the clue arrays of the selected clue; the ring window in setNewString starts
     * ClueInterface._clueIndex + 1 entries before it.
     */
    public static int _clueListDataIndex;
    /**
     * Puzzle-level indices of owned clues, packed at the front with unused slots set to -1; its
     * fixed size of 50 is why getClueListDate ignores indices above 49.
     */
    public static int[] _clueListData = new int[50];
    /**
     * Wrap width passed to divDialogStr when splitting clue text.
     */
    int strw = 0;
    /**
     * Count of owned clues; setNewString chooses the display mode from it.
     */
    public int tempClueListL;
    /**
     * Colours passed to drawNameClue; F_COLOR is rewritten while names are drawn and keeps its
     * last value when no RIGHT_CLUE_ID is active.
     */
    public static int B_COLOR = 0x094D9B;
    public static int F_COLOR = 0xC0FFFE;
    /**
     * Vertical scroll offset in pixels added to every row; changeToReturn moves it 10 per frame to
     * plus or minus 50, then resets it to 0.
     */
    private int _y = 0;
    /**
     * changeToReturn consumes these: a move flag together with ClueInterface.PRO_MOVE runs the
     * slide and then sets _isReturn; _exeByOne is set only after a downward slide; _isResetSelect
     * refreshes only the text.
     */
    public boolean _moveDownAni, _moveUpAni, _isReturn, _exeByOne, _isResetSelect ;//是否是点击clue_return出线动画
    public String[] _propsNameBuffer;
    public String[] _propsConextBuffer;
    public static int[] _clueIdBuffer;
    private int[] _propsImageBuffer;
    public int _clueNameHspace;
    /**
     * setNewString leaves this at 4 when the buffers alias the clue arrays, or 6 when they hold a
     * ring window.
     */
    public static int _perNum = 4;

    public static AnalyzeClueList getInstace() {
        if (_instance == null) {
            _instance = new AnalyzeClueList();
        }
        return _instance;
    }

    /**
     * Fixed geometry for a 320-wide screen; the three calls below run in this order because each
     * reads arrays the previous one builds.
     */
    public void initClueListDrawParam(int clueListX, int clueListY) {
        this._clueListX = clueListX;
        this._clueListY = clueListY;
        this._clueListW = 320;
        this._clueListH = 130;

        this._clueHspace = 20;
        this._clueNameHspace = 42;
        this._clueStringX = _clueListX + 13;
        strw = 50;
        this._clueStringY = _clueListY + 5;

        initClueListData();//初始还有哪些线索并阔从clue load 数据
        resetClueListData();
        setNewString();//设置新字符串
    }

    /**
     * For every owned index, fills slot i of each parallel array from AnalyzePuzzle's clue list;
     * owned indices are packed at the front, so i stays below tempClueListL. Then wraps the
     * selected clue's text, or clears it when there are no clues.
     */
    public void resetClueListData() {
        if (_clueName.length > 0 && _clueName != null) {
            for (int i = 0; i < _clueListData.length; i++) {
                if (_clueListData[i] >= 0) {
                    _clueName[i] = AnalyzePuzzle.getInstance()._clueList.getCurrentName(_clueListData[i]);
                    _clueImageId[i] = AnalyzePuzzle.getInstance()._clueList.getCurrentSptId(_clueListData[i]);
                    _clueContext[i] = AnalyzePuzzle.getInstance()._clueList.getCurrentString(_clueListData[i]);
                    _clueId[i] = AnalyzePuzzle.getInstance()._clueList.getCurrentClueId(_clueListData[i]);
                }
            }
            if (_clueContext != null) {
                _clueStringArray = PuzzleFunction.divDialogStr(_clueContext[_clueListDataIndex], strw);
            }
        } else {
            _clueStringArray = null;
        }
    }

    /**
     * In ring mode the selected clue sits one slot lower, because slot 0 is the hidden row above
     * the list, hence the + 1.
     */
    public void resetCurClueSelectContent() {
        if (_perNum <= 4) {
            if ((_propsConextBuffer != null) && (_propsConextBuffer.length > 0)) {
                _clueStringArray = PuzzleFunction.divDialogStr(_propsConextBuffer[ClueInterface._clueIndex], strw);
            }
        } else {
            if ((_propsConextBuffer != null) && (_propsConextBuffer.length > 0)) {
                _clueStringArray = PuzzleFunction.divDialogStr(_propsConextBuffer[ClueInterface._clueIndex + 1], strw);
            }
        }
    }

    /**
     * Rebuilds the owned-index table and allocates empty parallel arrays of matching size,
     * resetting the selection to the first clue; resetClueListData must follow to fill them.
     */
    public void initClueListData() {
        int[] tempClue = this.getClueListDate();
        for (int i = 0; i < _clueListData.length; i++) {
            if (i < tempClue.length) {
                _clueListData[i] = tempClue[i];
            } else {
                _clueListData[i] = -1;
            }
        }
        tempClueListL = tempClue.length;
        _clueName = new String[tempClueListL];
        _clueContext = new String[tempClueListL];
        _clueImageId = new int[tempClueListL];
        _clueId = new int[tempClueListL];
        tempClue = null;
        _clueListDataIndex = 0;

    }

    /**
     * Collects, in ascending order, indices whose flag is true in the puzzle's boolean clue list,
     * then copies them into an array of exact length. Example: flags true at 2, 5 and 7 give {2,
     * 5, 7}.
     */
    private int[] getClueListDate() {
        int temp[] = new int[AnalyzePuzzle.getInstance()._clueList._clueList.length];
        int index = 0;
        for (int i = 0; i < AnalyzePuzzle.getInstance()._clueList._clueList.length; i++) {
            if (AnalyzePuzzle.getInstance()._clueList._clueList[i] && i <= 49) {
                temp[index++] = i;
            }
        }
        int result[] = new int[index];
        for (int i = 0; i < index; i++) {
            result[i] = temp[i];
        }
        temp = null;
        return result;
    }

    /**
     * Called from paintAllClueName on each draw. Five steps of 10 bring _y to plus or minus 50, at
     * which point buffers and text are rebuilt for the new selection and the offset snaps back to
     * 0, so the list appears to slide one row.
     */
    public void changeToReturn() {
        if (_clueName != null) {
            if (ClueInterface.PRO_MOVE && _moveDownAni) {
                _y -= 10;
                if (_y <= -50) {
                    setNewString();
                    resetCurClueSelectContent();
                    _y = 0;
                    _moveDownAni = false;
                    _isReturn = true;
                    _exeByOne = true;
                    ClueInterface.PRO_MOVE = false;
                }

            } else if (ClueInterface.PRO_MOVE && _moveUpAni) {
                _y += 10;

                if (_y >= 50) {
                    _y = 0;
                    setNewString();
                    resetCurClueSelectContent();
                    _moveUpAni = false;
                    _isReturn = true;
                    ClueInterface.PRO_MOVE = false;
                }

            } else if (_isResetSelect) {
                resetCurClueSelectContent();
                _isResetSelect = false;
            }

        }
    }

    /**
     * Picks the display mode from the clue count and builds the buffers the paint methods read.
     * Example with 8 clues, _clueListDataIndex 0 and ClueInterface._clueIndex 0: the window starts
     * at -1, wraps to 7, and slots hold clues 7, 0, 1, 2, 3, 4.
     */
    public void setNewString() {
        if (_clueName != null && _clueImageId != null) {
            if (tempClueListL > 4) {
                if (tempClueListL >= 6) { //正常6个及以上道具
                    _perNum = 6;
                    _propsNameBuffer = sortPropsName(_clueName, _perNum);
                    _propsImageBuffer = sortPropsImage(_clueImageId, _perNum);
                    _propsConextBuffer = sortPropsName(_clueContext, _perNum);
                    _clueIdBuffer = sortPropsImage(_clueId, _perNum);
                } else {                    //只有5个道具的情况，主要让线索翻译转
                    //动画能跑起来~
                    _perNum = 5;
                    // The sort*1 and sort*2 helpers write into these fields instead of allocating,
                    // so the fields must hold six entries before those calls.
                    _propsNameBuffer = new String[6];
                    _propsImageBuffer = new int[6];
                    _propsConextBuffer = new String[6];
                    _clueIdBuffer = new int[6];
                    _propsNameBuffer = sortPropsName1(_clueName, _perNum);
                    _propsImageBuffer = sortPropsImage1(_clueImageId, _perNum);
                    _propsConextBuffer = sortPropsName2(_clueContext, _perNum);
                    _clueIdBuffer = sortPropsImage2(_clueId, _perNum);
                    // Five clues fill only five slots; slot 5 repeats slot 0 so the ring still has
                    // six entries. Example: selection at clue 0 gives 4, 0, 1, 2, 3, 4.
                    _propsNameBuffer[5] = _propsNameBuffer[0];
                    _propsImageBuffer[5] = _propsImageBuffer[0];
                    _propsConextBuffer[5] = _propsConextBuffer[0];
                    _clueIdBuffer[5] = _clueIdBuffer[0];
                    _perNum = 6;

                }
            } else {
                _perNum = 4;//普通4个情况
                // Aliases, not copies: later writes to the clue arrays show through in the
                // buffers.
                _propsNameBuffer = _clueName;
                _propsImageBuffer = _clueImageId;
                _propsConextBuffer = _clueContext;
                _clueIdBuffer = _clueId;

            }
        }
    }

    /**
     * Fills the first num slots of _propsNameBuffer with a wrapped window of propsName starting
     * ClueInterface._clueIndex + 1 before _clueListDataIndex; the wrap adds or subtracts the
     * length once. The next three helpers do the same for the other buffers.
     */
    private String[] sortPropsName1(String[] propsName, int num) {
        int directIndex;
        for (int i = 0; i < num; i++) {
            directIndex = (_clueListDataIndex - (ClueInterface._clueIndex + 1)) + i;
            if (directIndex < 0) {
                directIndex += propsName.length;
            }
            if (directIndex > propsName.length - 1) {
                directIndex -= propsName.length;
            }
            _propsNameBuffer[i] = propsName[directIndex];
        }
        return _propsNameBuffer;
    }

    private int[] sortPropsImage1(int[] propsImage, int num) {
        int directIndex;
        for (int i = 0; i < num; i++) {
            directIndex = (_clueListDataIndex - (ClueInterface._clueIndex + 1)) + i;
            if (directIndex < 0) {
                directIndex += propsImage.length;
            }
            if (directIndex > propsImage.length - 1) {
                directIndex -= propsImage.length;
            }

            _propsImageBuffer[i] = propsImage[directIndex];
        }
        return _propsImageBuffer;
    }

    private int[] sortPropsImage2(int[] propsImage, int num) {
        int directIndex;
        for (int i = 0; i < num; i++) {
            directIndex = (_clueListDataIndex - (ClueInterface._clueIndex + 1)) + i;
            if (directIndex < 0) {
                directIndex += propsImage.length;
            }
            if (directIndex > propsImage.length - 1) {
                directIndex -= propsImage.length;
            }
            _clueIdBuffer[i] = propsImage[directIndex];
        }
        return _clueIdBuffer;
    }

    private String[] sortPropsName2(String[] propsName, int num) {
        int directIndex;
        for (int i = 0; i < num; i++) {
            directIndex = (_clueListDataIndex - (ClueInterface._clueIndex + 1)) + i;
            if (directIndex < 0) {
                directIndex += propsName.length;
            }
            if (directIndex > propsName.length - 1) {
                directIndex -= propsName.length;
            }
            _propsConextBuffer[i] = propsName[directIndex];
        }
        return _propsConextBuffer;
    }

    /**
     * Same window as sortPropsName1, but into a fresh array of the source's length; only the first
     * num entries are set and the rest stay null.
     */
    private String[] sortPropsName(String[] propsName, int num) {
        int directIndex;
        String[] tempPropsNameBuff = new String[propsName.length];
        for (int i = 0; i < num; i++) {
            directIndex = (_clueListDataIndex - (ClueInterface._clueIndex + 1)) + i;
            if (directIndex < 0) {
                directIndex += propsName.length;
            }
            if (directIndex > propsName.length - 1) {
                directIndex -= propsName.length;
            }
            tempPropsNameBuff[i] = propsName[directIndex];
        }
        return tempPropsNameBuff;
    }

    private int[] sortPropsImage(int[] propsImage, int num) {
        int directIndex;
        int[] tempPropsImageBuff = new int[propsImage.length];
        for (int i = 0; i < num; i++) {
            directIndex = (_clueListDataIndex - (ClueInterface._clueIndex + 1)) + i;
            if (directIndex < 0) {
                directIndex += propsImage.length;
            }
            if (directIndex > propsImage.length - 1) {
                directIndex -= propsImage.length;
            }
            tempPropsImageBuff[i] = propsImage[directIndex];
        }
        return tempPropsImageBuff;
    }

    //画线索列表
    public void paintAllClueName(Graphics g) {
        // Advances any slide before drawing, so the buffers may be rebuilt during this call.
        changeToReturn();
        switch (_perNum) {
            case 4:
                if (_propsNameBuffer != null) {
                    for (int i = 0; i < _propsNameBuffer.length; i++) {
                        // Sprite ids are 1-based: a value of 0 or less draws no icon, and frame id
                        // - 1 is drawn.
                        if (_propsImageBuffer != null && _propsImageBuffer[i] > 0) {
                            int j = -20;
                            g.setClip(0, 37, 320, 160);
                            // Clue id 21 is drawn from an animation instead of the clue sprite
                            // sheet, the animation chosen by handset kind.
                            if (_clueIdBuffer[i] == 21) {
                                if (GameInterface.C_HANDSET_KIND == 2) {
                                    Animation.getAnimation(55).
                                            draw(g, 64 + j + 4, 36 + _y + i * GameInterface.C_GAME_CLUE.getSptHeight(0) + 28, 1, 0, 0);
                                } else {
                                    Animation.getAnimation(70).
                                            draw(g, 64 + j + 4, 40 + _y + i * GameInterface.C_GAME_CLUE.getSptHeight(0) + 28, 5, 0, 0);
                                }
                            } else {
                                GameInterface.C_GAME_CLUE.draw(g, 64 + j - 6, 36 + _y + i * GameInterface.C_GAME_CLUE.getSptHeight(_propsImageBuffer[i] - 1), _propsImageBuffer[i] - 1, 0);
                            }
                        }

                        g.setClip(0, 35, 320, 4 * _clueNameHspace);
                        drawNameByNameLength(g, _propsNameBuffer[i], i);
                    }
                }
                break;
            case 6:
                if (_propsNameBuffer != null) {
                    // Rows are drawn at i - 1, putting slot 0 above the clip and slot 5 below the
                    // fourth row, so those two only show while _y slides.
                    for (int i = 0; i < _perNum; i++) {
                        if (_propsImageBuffer != null && _propsImageBuffer[i] > 0) {
                            int j = -20;
                            g.setClip(0, 37, 320, 160);
                            if (_clueIdBuffer[i] == 21) {
                                if (GameInterface.C_HANDSET_KIND == 2) {
                                    Animation.getAnimation(55).
                                            draw(g, 64 + j + 4, 37 + _y + (i - 1) * GameInterface.C_GAME_CLUE.getSptHeight(0) + 28, 1, 0, 0);
                                } else {
                                    Animation.getAnimation(70).
                                            draw(g, 64 + j + 4, 40 + _y + (i - 1) * GameInterface.C_GAME_CLUE.getSptHeight(0) + 28, 5, 0, 0);
                                }
                            } else {
                                GameInterface.C_GAME_CLUE.draw(g, 64 + j - 6, 37 + _y + (i - 1) * GameInterface.C_GAME_CLUE.getSptHeight(_propsImageBuffer[i] - 1), _propsImageBuffer[i] - 1, 0);
                            }
                        }
                        drawNameByNameLength(g, _propsNameBuffer[i], i - 1);
                    }
                }
                break;

        }

    }

    //画出名字，超过5个字时自动换行
    public void drawNameByNameLength(Graphics g, String name, int num) {
        // In ring mode num is the row (i - 1), so num + 1 recovers the buffer slot.
        if (_perNum <= 4) {
            if (ClueInterface.RIGHT_CLUE_ID != -1) {
                if (ClueInterface.RIGHT_CLUE_ID == _clueIdBuffer[num]) {
                    F_COLOR = 0xFF0000;
                } else {
                    F_COLOR = 0xC0FFFE;
                }
            }
        } else {
            if (ClueInterface.RIGHT_CLUE_ID != -1) {
                if (ClueInterface.RIGHT_CLUE_ID == _clueIdBuffer[num + 1]) {
                    F_COLOR = 0xFF0000;
                } else {
                    F_COLOR = 0xC0FFFE;
                }
            }
        }
        int k = -30;
        g.setClip(0, 33, 320, 4 * _clueNameHspace + 1);
        // Names of up to five characters draw on one line; longer names put the first five on a
        // line raised by 8 pixels and the rest on the next line.
        if (name != null && name.length() <= 5) {
            PuzzleFunction.drawNameClue(g, name.substring(0), k + 160 - 10, 42 + _y + num * _clueNameHspace, B_COLOR, F_COLOR, Graphics.LEFT | Graphics.TOP);
        } else if (name != null) {

            PuzzleFunction.drawNameClue(g, name.substring(0, 5), k + 160 - 10, 34 + _y + num * _clueNameHspace, B_COLOR, F_COLOR, Graphics.LEFT | Graphics.TOP);
            PuzzleFunction.drawNameClue(g, name.substring(5, name.length()), k + 160 - 10, 33 + (Function.C_WORD_H) + _y + num * _clueNameHspace, B_COLOR, F_COLOR, Graphics.LEFT | Graphics.TOP);
        }
    }

    //画选择某个线索的描述文本
    public void paintSelectClueContent(Graphics g) {
        // Wrapped lines of the selected clue start at (230, 35) and step one pixel less than the
        // word height.
        int x = 230, y = 35;
        g.setClip(0, 0, 320, 240);
        if (_clueStringArray != null) {
            for (int i = 0; i < _clueStringArray.length; i++) {

                PuzzleFunction.drawName(g, _clueStringArray[i], x, y + i * (Function.C_WORD_H - 1), 0, 0, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    //=================================================
    //画出线索列表和选择线索的内容
    //=================================================
    public void paintClueList(Graphics g) {
        // Names first, then the text; each sets its own clip.
        paintAllClueName(g);
        paintSelectClueContent(g);
    }
}
