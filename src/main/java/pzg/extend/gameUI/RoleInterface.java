/*
 * Shows a list of collected roles as a scrolling column of portraits and names, with the selected
 * role's text wrapped beside it, and handles keys to move through the list, confirm a choice or
 * ask for a hint. Collected roles live in five static vectors kept in parallel, one string per
 * field, which addRoleClue appends to, saveRoleClue and loadRoleClue serialize, and reset copies
 * into arrays. setNewString then builds the visible window of buffers around the selected entry,
 * wrapping round the list when there are more than four roles. update moves the cursor and raises
 * scroll flags, and each paint runs changeToReturn, which animates the _y offset and rebuilds the
 * window once a scroll ends.
 */
package pzg.extend.gameUI;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import module.ekernel.animation.Animation;

import pzg.basic.puzzle.AnalyzePuzzle;
import pzg.basic.puzzle.PuzzleFunction;
import pzg.extend.game.GameInterface;
import pzg.extend.game.GameMainLogic;
import pzg.extend.game.PzgScene;
import pzg.extend.game.SmsUi;
import pzg.extend.gameUtil.GameFunction;

import rpg.basic.gameUtil.Function;

/**
 * The clue data is static, so the static save and load methods and every instance see the same
 * lists.
 */
public class RoleInterface extends UIHandler {
    private static RoleInterface _instance = null;
    /**
     * Each vector holds one string per collected role, at the same index in all five; numeric ids
     * are stored as decimal strings and parsed back in reset.
     */
    static Vector _vectorAniId = new Vector();
    static Vector _vectorActionId = new Vector();
    private static final String[] PROPERTY_NAME = {"攻击:", "暴击:", "防御:", "闪避:"};
    /**
     * Highlighted row on screen, 0 to 3; _clueListDataIndex below is the position of that role in
     * the full list.
     */
    public static int _clueIndex = 0;
    static Vector _vectorString = new Vector();
    static Vector _vectorName = new Vector();
    static Vector _vectorRoleId = new Vector();
    int strw;
    private int _clueListX;
    protected int _clueListY;
    protected int _clueListH;
    private int _clueHspace;
    private int _clueStringX;
    private String[] _clueString = null;
    private String[] _clueStringArray = null;
    private String[] _clueName = null;
    private int[] _clueAniId = null;
    private int[] _roleId = null;
    private int[] _clueActionId = null;
    /**
     * Wraps at both ends of the list in update, so it stays between 0 and the number of names
     * minus one.
     */
    public static int _clueListDataIndex = 0;
    public static int B_COLOR = 609691;
    public static int F_COLOR = 12648446;
    /**
     * Vertical scroll offset in pixels added to every row during a scroll; changeToReturn moves it
     * by 10 per frame up to plus or minus 50 and then sets it back to 0.
     */
    private int _y = 0;
    public boolean _moveDownAni = false;
    public boolean _moveUpAni = false;
    /**
     * Set when a move has to scroll the list rather than move the cursor; while it is set, further
     * moves are ignored until changeToReturn finishes the scroll.
     */
    public boolean _moveFlag = false;
    /**
     * Asks changeToReturn to rewrap the selected role's text on the next paint.
     */
    private boolean _resetSelect = false;
    public int _roleNameHspace;
    /**
     * 4 when the buffers are the full lists, 6 once setNewString has built a scrolling window;
     * five names also end at 6 because the sixth slot then repeats the first.
     */
    public static int _perRoleNum = 4;
    private String[] _roleNameBuffer = null;
    /**
     * Role ids in display-slot order; in a scrolling window slot 0 is the role above the top
     * visible row.
     */
    public static int[] _roleIdBuffer = null;
    private int[] _roleAniBuffer = null;
    private int[] _roleActionBuffer = null;
    private String[] _roleContextBuffer = null;
    /**
     * Role id found by the hint, or -1 while no hint is active; a matching name is drawn in the
     * highlight color.
     */
    public static int RIGHT_ROLE_ID = -1;

    /**
     * Created on first use and reused after that, so fields set by reset persist between visits to
     * the screen.
     */
    public static RoleInterface getInstance() {
        if (_instance == null) {
            _instance = new RoleInterface();
        }
        return _instance;
    }

    @Override // pzg.extend.gameUI.UIHandler
    public void draw(Graphics g) {
        paintContent(g);
        g.setClip(0, 0, 320, 240);
        // The frame is painted last so that it lies over the list and the tip.
        paintTip(g, 145, 37, 200);
        paintRoleFrame(g);
    }

    public void paintRoleFrame(Graphics g) {
        // Frame pieces follow the highlighted row, 41 pixels per row. The 0x80000000 flag on the
        // second pair draws a mirrored copy of the same piece, so it is drawn to the left of x.
        GameInterface.C_GAME_PANEL.draw(g, 96, 50 + (_clueIndex * 41) - 8 - 3, 6, 0);
        GameInterface.C_GAME_PANEL.draw(g, 48, 50 + (_clueIndex * 41) - 8 - 3, 0x80000000 | 6, 0);
        GameInterface.C_GAME_PANEL.draw(g, 48 - GameInterface.C_GAME_PANEL.getSptWidth(48), 72 + (_clueIndex * 41) - 8, 48, 0);
        GameInterface.C_GAME_PANEL.draw(g, GameInterface.C_GAME_PANEL.getSptWidth(48) + 96, 72 + (_clueIndex * 41) - 8, 0x80000000 | 48, 0);
    }

    /**
     * Ignores a role id already in the list, so each role appears once; otherwise appends one
     * entry to every vector, which keeps all five the same length.
     */
    public void addRoleClue(int roleId) {
        for (int i = 0; i < _vectorRoleId.size(); i++) {
            int roleFlagId = Integer.parseInt((String) _vectorRoleId.elementAt(i));
            if (roleId == roleFlagId) {
                return;
            }
        }
        _vectorRoleId.addElement(roleId + "");
        _vectorName.addElement(AnalyzePuzzle._roleClueList.getCurrentName(roleId));
        _vectorActionId.addElement(AnalyzePuzzle._roleClueList.getCurrentSptId(roleId) + "");
        _vectorAniId.addElement(AnalyzePuzzle._roleClueList.getCurrentAniId(roleId) + "");
        _vectorString.addElement(AnalyzePuzzle._roleClueList.getCurrentString(roleId));
    }

    /**
     * Writes five sections in the order names, role ids, animation ids, action ids, texts, each as
     * a short count followed by that many UTF strings; loadRoleClue reads them back in the same
     * order. Each section has its own try, so an IOException ends only the section it happens in
     * and the next one is still attempted.
     */
    public static void saveRoleClue(DataOutputStream myIO) {
        Enumeration clueName = _vectorName.elements();
        try {
            myIO.writeShort(_vectorName.size());
            while (clueName.hasMoreElements()) {
                myIO.writeUTF((String) clueName.nextElement());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Enumeration clueRoleId = _vectorRoleId.elements();
        try {
            myIO.writeShort(_vectorRoleId.size());
            while (clueRoleId.hasMoreElements()) {
                myIO.writeUTF(clueRoleId.nextElement().toString());
            }
        } catch (IOException e) {
        }
        Enumeration clueAniId = _vectorAniId.elements();
        try {
            myIO.writeShort(_vectorAniId.size());
            while (clueAniId.hasMoreElements()) {
                myIO.writeUTF(clueAniId.nextElement().toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Enumeration actionId = _vectorActionId.elements();
        try {
            myIO.writeShort(_vectorActionId.size());
            while (actionId.hasMoreElements()) {
                myIO.writeUTF(actionId.nextElement().toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Enumeration clueString = _vectorString.elements();
        try {
            myIO.writeShort(_vectorString.size());
            while (clueString.hasMoreElements()) {
                myIO.writeUTF((String) clueString.nextElement());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears all five vectors together so they stay aligned at length zero.
     */
    public static void resetNewRole() {
        _vectorName.removeAllElements();
        _vectorAniId.removeAllElements();
        _vectorString.removeAllElements();
        _vectorRoleId.removeAllElements();
        _vectorActionId.removeAllElements();
    }

    /**
     * Empties the lists first so that loaded entries replace the current ones rather than adding
     * to them. The section order must match saveRoleClue; if reading fails part way, the lists
     * keep what was read and may differ in length.
     */
    public static void loadRoleClue(DataInputStream myIO) {
        _vectorName.removeAllElements();
        _vectorAniId.removeAllElements();
        _vectorString.removeAllElements();
        _vectorRoleId.removeAllElements();
        _vectorActionId.removeAllElements();
        try {
            int clueNameSize = myIO.readShort();
            for (int i = 0; i < clueNameSize; i++) {
                _vectorName.addElement(myIO.readUTF());
            }
            int roleIdSize = myIO.readShort();
            for (int i = 0; i < roleIdSize; i++) {
                _vectorRoleId.addElement(myIO.readUTF());
            }
            int clueAniIdSize = myIO.readShort();
            for (int i = 0; i < clueAniIdSize; i++) {
                _vectorAniId.addElement(myIO.readUTF());
            }
            int clueActionIdSize = myIO.readShort();
            for (int i = 0; i < clueActionIdSize; i++) {
                _vectorActionId.addElement(myIO.readUTF());
            }
            int clueStringSize = myIO.readShort();
            for (int i = 0; i < clueStringSize; i++) {
                _vectorString.addElement(myIO.readUTF());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Also resets the cursor and marks the selection for redraw. With no entries the names, the
     * shown text and the ids are dropped, so nothing of an earlier list is drawn or chosen. Ids are
     * stored as strings, so a non-numeric entry makes parseInt throw here.
     */
    public void reset() {
        _clueListDataIndex = 0;
        this._roleNameHspace = 40;
        _clueIndex = 0;
        this._resetSelect = true;
        int len = _vectorString.size();
        if (len <= 0) {
            this._clueName = null;
            this._roleNameBuffer = null;
            this._clueStringArray = null;
            _roleIdBuffer = null;
            return;
        }
        // All five vectors are read at the same index, so each must be at least as long as the
        // text vector.
        this._roleId = new int[len];
        this._clueString = new String[len];
        this._clueName = new String[len];
        this._clueAniId = new int[len];
        this._clueActionId = new int[len];
        for (int i = 0; i < len; i++) {
            this._roleId[i] = Integer.parseInt((String) _vectorRoleId.elementAt(i));
            this._clueString[i] = (String) _vectorString.elementAt(i);
            this._clueName[i] = (String) _vectorName.elementAt(i);
            this._clueAniId[i] = Integer.parseInt((String) _vectorAniId.elementAt(i));
            this._clueActionId[i] = Integer.parseInt((String) _vectorActionId.elementAt(i));
        }
        // Order matters: setNewString fills the context buffer and initClueListDrawParam sets the
        // wrap width before resetCurClueSelectContent reads both.
        setNewString();
        initClueListDrawParam(35, 75);
        resetCurClueSelectContent();
    }

    @Override // pzg.extend.gameUI.UIHandler
    public void update() {
        // Confirm passes the choice to the puzzle script only while a script is running, and
        // restores the default name color that a hint may have changed.
        if (GameMainLogic.getInstance().isPressConfirmKey()) {
            if (PzgScene.getInstance()._analyzePuzzle != null && !PzgScene.getInstance()._analyzePuzzle._isCurScriptEnd) {
                PzgScene.getInstance()._analyzePuzzle.judgeRoleList();
                F_COLOR = 12648446;
            }
            GameMainLogic.resetCurKey();
            return;
        }
        // Cancel leaves this screen only while the right soft menu is shown.
        if (GameMainLogic.isPressCancelKey() && RightSoftInterface.IS_DRAW_MENU) {
            PzgScene.getInstance().changeStateToPlaying();
            GameMainLogic.resetCurKey();
            return;
        }
        switch (GameMainLogic.getCurKey()) {
            // Steps to the previous menu page; case 2 steps to the next one, but only when
            // SmsUi._isBuy[1] is 1.
            case 1:
                if (RightSoftInterface.IS_DRAW_MENU && _curButtonIndex > 0) {
                    _curButtonIndex--;
                    keyponseToNewPage(_interface[_curButtonIndex]);
                    break;
                }
                break;
            case 2:
                if (RightSoftInterface.IS_DRAW_MENU && SmsUi._isBuy[1] == 1 && _curButtonIndex < _numButton - 1) {
                    _curButtonIndex++;
                    keyponseToNewPage(_interface[_curButtonIndex]);
                    break;
                }
                break;
            case 3:
            case 5:
            case 6:
            case 7:
            default:
                GameMainLogic.resetCurKey();
                return;
            // Moves the selection towards the start of the list. With more than four names and the
            // cursor on the top row, the cursor stays and the list scrolls instead; the data index
            // wraps from 0 to the last entry. Example with 7 names, row 0, entry 0: the row stays
            // 0, the entry becomes 6 and an upward scroll starts.
            case 4:
                if (!this._moveFlag) {
                    this._moveUpAni = true;
                    this._moveDownAni = false;
                    if (this._clueName != null && this._clueName.length > 4 && _clueIndex == 0) {
                        this._moveFlag = true;
                    }
                    _clueIndex--;
                    if (_clueIndex <= 0) {
                        _clueIndex = 0;
                    }
                    if (this._clueName != null) {
                        _clueListDataIndex--;
                        if (_clueListDataIndex < 0) {
                            _clueListDataIndex = this._clueName.length - 1;
                        }
                    }
                }
                // Set even while a scroll runs, so the text is rewrapped once the move is handled.
                this._resetSelect = true;
                break;
            // Moves towards the end of the list: the cursor stops at row 3 or at the last name,
            // and a move from row 3 with more than four names scrolls the list. The data index
            // wraps from the last entry back to 0; with 7 names, row 3 and entry 6 become row 3
            // and entry 0.
            case 8:
                if (!this._moveFlag) {
                    this._moveDownAni = true;
                    this._moveUpAni = false;
                    if (this._clueName != null && this._clueName.length > 4 && _clueIndex == 3) {
                        this._moveFlag = true;
                    }
                    if (this._clueName != null && _clueIndex < this._clueName.length - 1) {
                        _clueIndex++;
                        if (_clueIndex > 3) {
                            _clueIndex = 3;
                        }
                    }
                    if (this._clueName != null) {
                        _clueListDataIndex++;
                        if (_clueListDataIndex >= this._clueName.length) {
                            _clueListDataIndex = 0;
                        }
                    }
                }
                this._resetSelect = true;
                break;
            // Hint key: while a hint is already showing it returns at once without clearing the
            // key. Otherwise it needs checkToolsList(10) to pass, at least one battery and no
            // start menu.
            case 128:
                if (RIGHT_ROLE_ID != -1) {
                    return;
                }
                if (AnalyzePuzzle.getInstance()._clueList.checkToolsList(10) && PromptInterface._batteryNum > 0 && !RightSoftInterface.IS_START_MENU) {
                    RIGHT_ROLE_ID = PzgScene.getInstance()._analyzePuzzle.getJudgeClueRightId();
                    if (RIGHT_ROLE_ID != -1) {
                        // Every third successful hint uses one battery and restarts the count,
                        // which paintContent shows as 3 minus the count.
                        ClueInterface._batteryHintCount++;
                        if (ClueInterface._batteryHintCount % 3 == 0) {
                            PromptInterface._batteryNum--;
                            if (PromptInterface._batteryNum <= 0) {
                                PromptInterface._batteryNum = 0;
                            }
                            ClueInterface._batteryHintCount = 0;
                            break;
                        }
                    }
                }
                break;
        }
        GameMainLogic.resetCurKey();
    }

    /**
     * Wraps the text of the highlighted role to strw. In a scrolling window slot 0 holds the role
     * above the top row, so row r reads slot r + 1.
     */
    public void resetCurClueSelectContent() {
        if (_perRoleNum <= 4) {
            this._clueStringArray = PuzzleFunction.divDialogStr(this._roleContextBuffer[_clueIndex], this.strw);
        } else {
            this._clueStringArray = PuzzleFunction.divDialogStr(this._roleContextBuffer[_clueIndex + 1], this.strw);
        }
    }

    public void paintContent(Graphics g) {
        g.setClip(0, 0, 320, 240);
        g.setColor(0);
        paintClueList(g);
        g.setClip(0, 0, 320, 240);
        // Same condition as the hint key in update, so the remaining-uses line only appears when a
        // hint can be asked for.
        if (AnalyzePuzzle.getInstance()._clueList.checkToolsList(10) && PromptInterface._batteryNum > 0 && !RightSoftInterface.IS_START_MENU) {
            g.setColor(16711680);
            g.drawString("*键提示 剩" + (3 - ClueInterface._batteryHintCount) + "次", 160, 240, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    /**
     * Only x and y come from the caller; the wrap width, row spacing and list height are fixed
     * values.
     */
    public void initClueListDrawParam(int x, int y) {
        this._clueListX = x;
        this._clueListY = y;
        this._clueListH = 130;
        this._clueHspace = 20;
        this._clueStringX = this._clueListX + 26;
        this.strw = 50;
    }

    /**
     * Called from every paint of the names. During a scroll it moves _y by 10 per call, so the 50
     * pixel move takes five calls, and then rebuilds the window and the text and clears the flags.
     * Outside a scroll it rewraps the text only when _resetSelect asks for it.
     */
    public void changeToReturn() {
        if (this._clueName == null) {
            return;
        }
        if (this._moveFlag && this._moveDownAni) {
            this._y -= 10;
            if (this._y <= -50) {
                resetCurClueSelectContent();
                this._y = 0;
                setNewString();
                this._moveDownAni = false;
                this._moveFlag = false;
                return;
            }
            return;
        }
        if (this._moveFlag && this._moveUpAni) {
            this._y += 10;
            if (this._y >= 50) {
                this._y = 0;
                setNewString();
                resetCurClueSelectContent();
                this._moveUpAni = false;
                this._moveFlag = false;
                return;
            }
            return;
        }
        if (!this._resetSelect) {
            return;
        }
        resetCurClueSelectContent();
        this._resetSelect = false;
    }

    /**
     * Chooses how the lists are shown from the name count: four or fewer are used as they are,
     * more are copied into a window that starts one entry above the highlighted row.
     */
    public void setNewString() {
        if (this._clueName == null || this._clueAniId == null) {
            return;
        }
        if (this._clueName.length > 4) {
            if (this._clueName.length >= 6) {
                _perRoleNum = 6;
                // Six or more names: six slots are filled starting at the entry before the top
                // visible row. Example with 7 names, row 0, entry 0: the start is 0 - 1 = -1,
                // wrapped to 6, so the slots hold entries 6, 0, 1, 2, 3, 4.
                _roleIdBuffer = sortPropsImage(this._roleId, _perRoleNum);
                this._roleNameBuffer = sortPropsName(this._clueName, _perRoleNum);
                this._roleAniBuffer = sortPropsImage(this._clueAniId, _perRoleNum);
                this._roleActionBuffer = sortPropsImage(this._clueActionId, _perRoleNum);
                this._roleContextBuffer = sortPropsName(this._clueString, _perRoleNum);
                return;
            }
            // With exactly five entries the first one is repeated in a sixth slot so the scrolling list stays full
            _perRoleNum = 5;
            // Five names: the five-slot fill uses buffers of six, and the sixth slot then gets a
            // copy of slot 0.
            this._roleNameBuffer = new String[_perRoleNum + 1];
            this._roleAniBuffer = new int[_perRoleNum + 1];
            this._roleActionBuffer = new int[_perRoleNum + 1];
            this._roleContextBuffer = new String[_perRoleNum + 1];
            _roleIdBuffer = new int[_perRoleNum + 1];
            sortPropsName1(this._clueName, _perRoleNum);
            sortPropsImage1(this._clueAniId, _perRoleNum);
            sortPropsName2(this._clueString, _perRoleNum);
            sortPropsImage2(this._clueActionId, _perRoleNum);
            sortRoleId(this._roleId, _perRoleNum);
            _roleIdBuffer[_perRoleNum] = _roleIdBuffer[0];
            this._roleNameBuffer[_perRoleNum] = this._roleNameBuffer[0];
            this._roleAniBuffer[_perRoleNum] = this._roleAniBuffer[0];
            this._roleActionBuffer[_perRoleNum] = this._roleActionBuffer[0];
            this._roleContextBuffer[_perRoleNum] = this._roleContextBuffer[0];
            _perRoleNum++;
            return;
        }
        // Four or fewer names: the buffers are the same arrays as the full lists, not copies, and
        // cover every entry.
        _perRoleNum = 4;
        _roleIdBuffer = this._roleId;
        this._roleNameBuffer = this._clueName;
        this._roleAniBuffer = this._clueAniId;
        this._roleActionBuffer = this._clueActionId;
        this._roleContextBuffer = this._clueString;
    }

    /**
     * Fills the window slots from str at start index _clueListDataIndex - (_clueIndex + 1). A
     * single wrap each way is enough because _clueIndex is at most 3, the window has at most six
     * slots and these builders only run with five or more entries.
     */
    private String[] sortPropsName1(String[] str, int len) {
        for (int i = 0; i < len; i++) {
            int temp = (_clueListDataIndex - (_clueIndex + 1)) + i;
            if (temp < 0) {
                temp += str.length;
            }
            if (temp > str.length - 1) {
                temp -= str.length;
            }
            this._roleNameBuffer[i] = str[temp];
        }
        return this._roleNameBuffer;
    }

    /**
     * Same window fill as sortPropsName1, into the animation id buffer.
     */
    private int[] sortPropsImage1(int[] a, int len) {
        for (int i = 0; i < len; i++) {
            int temp = (_clueListDataIndex - (_clueIndex + 1)) + i;
            if (temp < 0) {
                temp += a.length;
            }
            if (temp > a.length - 1) {
                temp -= a.length;
            }
            this._roleAniBuffer[i] = a[temp];
        }
        return this._roleAniBuffer;
    }

    /**
     * Same window fill, into the static role id buffer.
     */
    private int[] sortRoleId(int[] a, int len) {
        for (int i = 0; i < len; i++) {
            int temp = (_clueListDataIndex - (_clueIndex + 1)) + i;
            if (temp < 0) {
                temp += a.length;
            }
            if (temp > a.length - 1) {
                temp -= a.length;
            }
            _roleIdBuffer[i] = a[temp];
        }
        return _roleIdBuffer;
    }

    /**
     * Same window fill, into the action id buffer.
     */
    private int[] sortPropsImage2(int[] a, int len) {
        for (int i = 0; i < len; i++) {
            int temp = (_clueListDataIndex - (_clueIndex + 1)) + i;
            if (temp < 0) {
                temp += a.length;
            }
            if (temp > a.length - 1) {
                temp -= a.length;
            }
            this._roleActionBuffer[i] = a[temp];
        }
        return this._roleActionBuffer;
    }

    /**
     * Same window fill, into the role text buffer.
     */
    private String[] sortPropsName2(String[] str, int len) {
        for (int i = 0; i < len; i++) {
            int temp = (_clueListDataIndex - (_clueIndex + 1)) + i;
            if (temp < 0) {
                temp += str.length;
            }
            if (temp > str.length - 1) {
                temp -= str.length;
            }
            this._roleContextBuffer[i] = str[temp];
        }
        return this._roleContextBuffer;
    }

    /**
     * Returns a new array as long as the full list with only the first len slots filled; the
     * remaining slots stay 0.
     */
    private int[] sortPropsImage(int[] a, int len) {
        int[] b = new int[a.length];
        for (int i = 0; i < len; i++) {
            int temp = (_clueListDataIndex - (_clueIndex + 1)) + i;
            if (temp < 0) {
                temp += a.length;
            }
            if (temp > a.length - 1) {
                temp -= a.length;
            }
            b[i] = a[temp];
        }
        return b;
    }

    /**
     * Returns a new array as long as the full list with only the first len slots filled; the
     * remaining slots stay null.
     */
    private String[] sortPropsName(String[] str, int len) {
        String[] result = new String[str.length];
        for (int i = 0; i < len; i++) {
            int temp = (_clueListDataIndex - (_clueIndex + 1)) + i;
            if (temp < 0) {
                temp += str.length;
            }
            if (temp > str.length - 1) {
                temp -= str.length;
            }
            result[i] = str[temp];
        }
        return result;
    }

    /**
     * Maps animation ids 50 to 64 to action numbers of animation 70, used on handsets other than
     * kind 2; 59 and any other id give -1, which skips the portrait. Example: 60 gives 9.
     */
    private int changeAniAction(int num) {
        switch (num) {
            case 50:
                return 0;
            case 51:
                return 1;
            case 52:
                return 2;
            case 53:
                return 3;
            case 54:
                return 4;
            case 55:
                return 5;
            case 56:
                return 6;
            case 57:
                return 7;
            case 58:
                return 8;
            case 59:
                return -1;
            case 60:
                return 9;
            case 61:
                return 10;
            case 62:
                return 11;
            case 63:
                return 12;
            case 64:
                return 13;
            default:
                return -1;
        }
    }

    /**
     * Runs changeToReturn first so each frame draws with the current scroll offset and window. The
     * clip keeps scrolled rows inside the band from y 42 to 206.
     */
    public void paintAllClueName(Graphics g) {
        int i = 0;
        changeToReturn();
        g.setClip(0, 42, 320, 164);
        int x = -15;
        int y = 3;
        switch (_perRoleNum) {
            // Four or fewer names: every entry is drawn at its own row, portraits 42 pixels apart.
            case 4:
                if (this._roleNameBuffer != null) {
                    while (i < this._roleNameBuffer.length) {
                        if (this._roleAniBuffer != null) {
                            if (this._roleAniBuffer[i] > 0) {
                                if (GameInterface.C_HANDSET_KIND == 2) {
                                    Animation.getAnimation(this._roleAniBuffer[i]).draw(g, x + 64 + 3, (y + 60) - 1 + this._y + (i * 42), this._roleActionBuffer[i], 0, 0);
                                } else if (changeAniAction(this._roleAniBuffer[i]) != -1) {
                                    Animation.getAnimation(70).draw(g, x + 64 + 3, (y + 60) - 1 + this._y + (i * 42), changeAniAction(this._roleAniBuffer[i]), 0, 0);
                                }
                            }
                        }
                        drawNameByNameLength(g, this._roleNameBuffer[i], i);
                        i++;
                    }
                    break;
                }
                break;
            // Scrolling window: all six slots are drawn; slot 0 sits one row above the list so a
            // scroll can bring it into view, and names use row index slot - 1.
            case 6:
                if (this._roleNameBuffer != null) {
                    for (int i2 = 0; i2 < _perRoleNum; i2++) {
                        if (this._roleAniBuffer != null) {
                            if (this._roleAniBuffer[i2] > 0) {
                                if (GameInterface.C_HANDSET_KIND == 2) {
                                    Animation.getAnimation(this._roleAniBuffer[i2]).draw(g, x + 64 + 3, (y + 30) - 1 + this._y + (i2 * 41), this._roleActionBuffer[i2], 0, 0);
                                } else if (changeAniAction(this._roleAniBuffer[i2]) != -1) {
                                    Animation.getAnimation(70).draw(g, x + 64 + 3, (y + 60) - 1 + this._y + ((i2 - 1) * 42), changeAniAction(this._roleAniBuffer[i2]), 0, 0);
                                }
                            }
                            drawNameByNameLength(g, this._roleNameBuffer[i2], i2 - 1);
                        }
                    }
                    break;
                }
                break;
        }
    }

    /**
     * Colors and draws one name at a row index. While a hint is active the matching role gets the
     * highlight color 16711680 and the others the default; F_COLOR is static and keeps the last
     * value set. In a scrolling window the id is read at index + 1 because visible rows start at
     * slot 1.
     */
    public void drawNameByNameLength(Graphics g, String str, int index) {
        if (_perRoleNum <= 4) {
            if (RIGHT_ROLE_ID != -1) {
                if (RIGHT_ROLE_ID == _roleIdBuffer[index]) {
                    F_COLOR = 16711680;
                } else {
                    F_COLOR = 12648446;
                }
            }
        } else if (RIGHT_ROLE_ID != -1) {
            if (RIGHT_ROLE_ID == _roleIdBuffer[index + 1]) {
                F_COLOR = 16711680;
            } else {
                F_COLOR = 12648446;
            }
        }
        int x = -15;
        // Names longer than five characters are split over two lines
        if (str.length() <= 5) {
            PuzzleFunction.drawNameClue(g, str.substring(0), x + 160 + (-10), 45 + this._y + (this._roleNameHspace * index), B_COLOR, F_COLOR, Graphics.TOP | Graphics.LEFT);
        } else {
            PuzzleFunction.drawNameClue(g, str.substring(0, 5), x + 160 + (-10), 42 + this._y + (this._roleNameHspace * index), B_COLOR, F_COLOR, Graphics.TOP | Graphics.LEFT);
            // The second line is drawn C_WORD_H - 3 pixels below the first.
            PuzzleFunction.drawNameClue(g, str.substring(5, str.length()), x + 160 + (-10), 39 + Function.C_WORD_H + this._y + (this._roleNameHspace * index), B_COLOR, F_COLOR, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws a shaded box ten text lines tall and the selected role's wrapped text inside it, one
     * line every C_WORD_H - 1 pixels; with no text only the box is drawn.
     */
    public void paintSelectClueContent(Graphics g) {
        g.setClip(0, 0, 320, 240);
        GameFunction.initAlphaArray(5792904, 50, 1);
        GameFunction.drawAlpha1(g, 225 + 0, 30 - 0, 70, (Function.C_WORD_H - 1) * 10);
        int tx = 230;
        int ty = 35;
        if (this._clueStringArray == null) {
            return;
        }
        for (int j = 0; j < this._clueStringArray.length; j++) {
            PuzzleFunction.drawName(g, this._clueStringArray[j], tx, ty + (j * (Function.C_WORD_H - 1)), 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Names first, then the text panel, so the panel covers any row that overlaps it.
     */
    public void paintClueList(Graphics g) {
        paintAllClueName(g);
        paintSelectClueContent(g);
    }
}
