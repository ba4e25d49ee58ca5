/*
 * Runs the deduction screen, where the player picks clue entries from a scrolling four-row list
 * and combines two of them. Clue texts and their group ids sit in two parallel static vectors;
 * addNewClue and addNewClueId fill them, and they are saved and loaded as a pair. While fewer than
 * two entries are selected, update uses keys to move and toggle; once two or more are selected, it
 * hands input to keyReasoningButton, and draw shows the combine button only then. A successful
 * combine removes the selected entries, adds a clue to the scene's clue list and shows a message;
 * dismissing it through finishHandle returns to the world. reset must run before update or draw,
 * because it allocates the selection arrays.
 */
package pzg.extend.gameUI;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import pzg.extend.game.GameInterface;
import pzg.extend.game.GameMainLogic;
import pzg.extend.game.PzgScene;
import pzg.extend.gameUtil.GameMessageBox;

import rpg.basic.gameUtil.MessageBoxHandler;

public class ReasoningInterface extends UIHandler implements MessageBoxHandler{
	/**
	 * Text of each pending clue entry; index i here matches index i of _cluePointClueIndex and of
	 * _isSelectedClue.
	 */
	public static Vector _cluePointString = new Vector();
	/**
	 * Group id of each entry as a decimal string; two entries combine only when their ids parse to
	 * the same nonzero value.
	 */
	public static Vector _cluePointClueIndex = new Vector();
	private Hashtable _dataInfo=new Hashtable();
	private boolean[] _isSelectedClue;
	private boolean[] _isSelectedClueFrame;
	private int _curClueIndex;//当前推理线索
	private int _curClueFrameIndex;//当前推理线索处于的框的位置
	private static ReasoningInterface _instance;
	/**
	 * Highest visible row index, so the list shows PER_NUM+1 = 4 rows and _curClueFrameIndex stays
	 * within 0 to PER_NUM.
	 */
	private static int PER_NUM = 3;
	private GameMessageBox _messageBox;
	/**
	 * Records whether the last combine succeeded, so finishHandle knows whether to leave the
	 * screen.
	 */
	public boolean _promptResult;
	public static ReasoningInterface getInstance(){
		if (_instance == null) {
			_instance = new ReasoningInterface();
		}
		return _instance;
	}
	public void update() {
		GameMainLogic.getInstance();
	if(noCanReasoning()){
		if(GameMainLogic.isPressConfirmKey()){
			_isSelectedClue[_curClueIndex] = !_isSelectedClue[_curClueIndex];
			// From index 4 on, the frame flag of the visible row is toggled as well.
			if(_curClueIndex>=4){
				_isSelectedClueFrame[_curClueFrameIndex]=!_isSelectedClueFrame[_curClueFrameIndex];
			}
			
			GameMainLogic.resetCurKey();
			return;
		}else if(GameMainLogic.isPressCancelKey()){
			// Cancel drops every selection before returning the scene to the playing state.
			for (int i=0;i<_isSelectedClue.length;i++) {
				_isSelectedClue[i] = false;
			}
			PzgScene.getInstance().changeStateToPlaying();
			GameMainLogic.resetCurKey();
			return;
		}
		
		switch(GameMainLogic.getCurKey()){
		// Moving up, the row index only drops once the cursor is back among the first three
		// entries, because beyond that the list scrolls and the cursor stays on the bottom row;
		// cursor 5 on row 3 moves to 4 and stays on row 3.
		case 4:
			if(_curClueIndex>0){
				_curClueIndex--;
			}
			
			if(_curClueFrameIndex>0 && _curClueIndex<PER_NUM){
			
				_curClueFrameIndex--;
			}
			GameMainLogic.resetCurKey();
			break;
		case 8:
			// Moving down, the row index grows until it reaches PER_NUM or the last entry, after
			// which the list scrolls instead.
			if(_curClueIndex<_cluePointString.size()-1){
				_curClueIndex++;
			}
			
			if(_curClueFrameIndex<PER_NUM&&_curClueFrameIndex<_cluePointString.size()-1){
				_curClueFrameIndex++;
			}
			GameMainLogic.resetCurKey();
			break;
		}
	}else{
		keyReasoningButton();
	}
	}
	/**
	 * Counts the set flags across the whole selection array and returns true while fewer than two
	 * are set.
	 */
	public boolean noCanReasoning(){
		int num=0;
		for(int i=0;i<_isSelectedClue.length;i++){
			if(_isSelectedClue[i]==true){
				num++;
			}
		}
		if(num<2){
			return true;
		}
		return false;
	}
	int _group1=0;
	int _group2=0;
	public int _numX = 32;//格子x
	public int _numY = 24;//格子y
	public int _offx = 10;//横偏移
	/**
	 * Draws the combine button along the bottom edge; with _numX 32 the side pieces sit at x 142
	 * and 192 and the three middle pieces at 152, 162 and 172.
	 */
	public void paintReasoningButton(Graphics g){
		//两侧边角
		GameInterface.C_GAME_PANEL.draw(g ,3200/_numX+42,240,7, 0 ,Graphics.BOTTOM |Graphics.HCENTER);
		GameInterface.C_GAME_PANEL.draw(g ,4800/_numX+42,240,7|0x80000000, 0 ,Graphics.BOTTOM |Graphics.HCENTER);
		//中间 线条
		for(int i=11;i<14;i++){
		GameInterface.C_GAME_PANEL.draw(g ,320*i/_numX+42,240,15, 0 ,Graphics.BOTTOM |Graphics.HCENTER);
		}
		GameInterface.C_GAME_PANEL.draw(g ,160,238,20, 0 ,Graphics.BOTTOM |Graphics.HCENTER);
	}
	private final void paintInfo(Graphics g){
		if(_messageBox!=null){
			_messageBox.draw(g);	
		}
		
	}
	/**
	 * Replaces any shown message with a single-page box owned by this object, so dismissing it
	 * calls finishHandle.
	 */
	public final void setInfo(String info){
		_messageBox=GameMessageBox.getInstance(this);
		_messageBox.initSinglePageStyle(0, 0, info,20);
	}
	/**
	 * Handles input once two or more entries are selected: the confirm soft key toggles entries,
	 * cancel clears every selection but stays on this screen, and key 16 tries to combine the
	 * selection.
	 */
	public void keyReasoningButton() {
		GameMainLogic.getInstance();
		
		if(GameMainLogic.isPressConfirmSoftKey()){
			_isSelectedClue[_curClueIndex] = !_isSelectedClue[_curClueIndex];
			if(_curClueIndex>=4){
				_isSelectedClueFrame[_curClueFrameIndex]=!_isSelectedClueFrame[_curClueFrameIndex];
			}
			GameMainLogic.resetCurKey();
			return;
		}else if(GameMainLogic.isPressCancelKey()){
			for (int i=0;i<_isSelectedClue.length;i++) {
				_isSelectedClue[i] = false;
			}
			GameMainLogic.resetCurKey();
			return;
		}
		
		switch(GameMainLogic.getCurKey()){
		case 16://确定
			if(judgeClueGroupId()){
			deleteSelectedCluePoint();
			// On success, the matched group id itself is the clue added to the analysis clue list,
			// and the cursor returns to the top.
			PzgScene.getInstance()._analyzePuzzle._clueList.addClue(_group1);
			_curClueIndex=0;
			_curClueFrameIndex=0;
			_promptResult=true;
			setInfo("推理成功");		
			}else{
				_promptResult=false;
			setInfo("这个好像没什么联系吧");
			}
			break;
		}
	}
	/**
	 * Walks from the end so that removing an entry does not shift indexes still to be checked;
	 * both vectors lose the same index, so they stay aligned.
	 */
	public void deleteSelectedCluePoint(){
		for (int i=_cluePointString.size()-1;i>=0;i--) {
			if(_isSelectedClue[i] ){
				_cluePointString.removeElementAt(i);
				_cluePointClueIndex.removeElementAt(i);
				_isSelectedClue[i] = false;
			}
		}
	}
	public void addNewClue(String clue){
		_cluePointString.addElement(clue);
	}
	public void addNewClueId(String clueid){
		_cluePointClueIndex.addElement(clueid);
	}
	/**
	 * Takes the ids of the first two selected entries in list order and ignores any further ones;
	 * it succeeds only if both are nonzero and equal, so ids 7 and 7 give true and 7 and 9 give
	 * false. An id that parses to 0 leaves its slot unfilled.
	 */
	public boolean judgeClueGroupId(){
		 _group1=0;
		 _group2=0;
		for (int i=0;i<_cluePointClueIndex.size();i++) {
			if(_isSelectedClue[i]){
				if(_group1==0){
				_group1=Integer.parseInt((String) _cluePointClueIndex.elementAt(i));
				}
				else if(_group2==0){
				_group2=Integer.parseInt((String) _cluePointClueIndex.elementAt(i));
				}
			}
		}
		if(_group1!=0&&_group2!=0){
			if(_group1==_group2){
			return true;
			}else{
				return false;
			}
			
		}else if(_group1==0&&_group2==0){
			return false;
		}
		else{
			return false;
		}	
	}
	/**
	 * Layers go back to front: frame, clue text, the combine button when two or more entries are
	 * selected, the message box, then the menu.
	 */
	public void draw(Graphics g) {
		paintFrame1(g);
		paintContent1(g);
		if(!noCanReasoning()){
			paintReasoningButton(g);
		}
		
		if(_messageBox!=null){
			paintInfo(g);
		}
		drawMenu(g);//画菜单
	}
	
	/**
	 * Resets the cursor but allocates the selection flags only on first use, so selections made
	 * earlier survive a later reset.
	 */
	public void reset() {
		_curClueIndex = 0;
		_curClueFrameIndex = 0;
		if(_isSelectedClueFrame==null){
			_isSelectedClueFrame=new boolean[5];
		}
		if(_isSelectedClue==null){
			_isSelectedClue=new boolean[20];
		}
	}

	/**
	 * Draws the panel, the four row backgrounds and the row borders; with _numX 32 and _numY 24,
	 * the outer box starts at x 20, y 43 and is 293 wide.
	 */
	public void paintFrame1(Graphics g){
		g.setClip(0, 0, 320, 240);
		// 绘制外框颜色
		g.setColor(0x3e2511);
		g.fillRoundRect(_offx + 320 /_numX   //  x位置
				, 960/_numY+3                  // y位置
				, 320 - (640 /_numX+7) //长
				, 174 //宽
				,15   //补角
				,15);

		// 画内框线索部分
		g.fillRoundRect(_offx + 640 /_numX - 5   //  x位置
				, 480/_numY                     // y位置
				, 320 - 2* (640 /_numX  + 2)  //长
				, 34  																					//宽
				,15   																					    //补角
				,15);
		
		// 框线索部分
		g.setColor(0xf99d74);
		g.fillRect(_offx + 640 /_numX + 3
				,720 /_numY-4
				,320 - 2 * (960 /_numX)
				,21);	// 绘制框


		// 线索部分，一次只画4个
		if(_curClueIndex <= 3 ){
			// While the cursor is among the first four entries, the window is fixed at entries 0
			// to 3.
			for (int i = 0; i < 4; i++) { 
				if(_isSelectedClue[i]){		// 如果被选中了
					g.setColor(0xe2b764);
				} else {
					g.setColor(0x953a4b);
				}
				g.setClip(_offx + 640 /_numX
						, 55+40*i
						, 320 - 2 * (640/_numX+5)
						, 33);
				g.fillRect(_offx + 640 /_numX + 2
						,55+40*i
						,320 - 2 * (640/_numX+3)
						,33);	// 绘制框
			}
		} else {
			// Past that, the window shows the four entries ending at the cursor, so cursor 6 shows
			// entries 3 to 6 with the cursor on the bottom row.
			for (int i = _curClueIndex-3 , j=0;
							i <= _curClueIndex && j < 4 ; i++ , j++) {
				if(_isSelectedClue[i]){		// 如果被选中了
					g.setColor(0xe2b764);
				} else {
					g.setColor(0x953a4b);
				}
				g.setClip(_offx + 640 /_numX
						, 55+40*j
						, 320 - 2 * (640/_numX+5)
						, 33);
				g.fillRect(_offx + 640 /_numX
						, 55+40*j
						, 320 - 2 * (640/_numX+5)
						, 33);	// 绘制框
			}
		}
		// 绘制框线
		for (int i = 0; i < 4; i++) {
			
			g.setClip(0, 0, 320, 240);//clip还原
			
			// The row holding the cursor gets the border sprites 72 to 75; other rows use 9, 18,
			// 52 and 71.
			if(_curClueFrameIndex==i){
				
				paintUplineRed1(g,_curClueFrameIndex,74);
				paintRight1(g,_curClueFrameIndex,72);
				paintLeft1(g,_curClueFrameIndex,73);
				
				// Tiles as many whole segments as fit in 260 pixels of border width.
				for(int j=0;j<260/GameInterface.C_GAME_PANEL.getSptWidth(75);j++){
				paintUpAndDownLineRed1(g,_curClueFrameIndex,j,75);
				}
			}	
			else{	
			paintUpline1(g,i,71);
			paintRight1(g,i,9);
			paintLeft1(g,i,52);

			for(int j=0;j<260/GameInterface.C_GAME_PANEL.getSptWidth(18);j++){
			//第i线索的第j段
			paintUpAndDownLine1(g,i,j,18);
			}
			}
		}
	}
	/**
	 * Tiles segment j of row i's horizontal edges; with the default grid, segments start at x 40
	 * and the top and bottom edges sit at y 55+40i and 83+40i.
	 */
	public void paintUpAndDownLine1(Graphics g,int i,int j,int SptId){

		//下边
		  GameInterface.C_GAME_PANEL.draw(g, _offx+960/_numX+j*GameInterface.C_GAME_PANEL.getSptWidth(SptId)
				  , 1680/_numY+13+40*i
				  , SptId,0);
		//上边
		  GameInterface.C_GAME_PANEL.draw(g, _offx+960/_numX+j*GameInterface.C_GAME_PANEL.getSptWidth(SptId)
				  , 960/_numY+15+40*i
				  , SptId|0x40000000,0);
	}
	/**
	 * Like paintUpAndDownLine1, but each edge sits one pixel further out, at y 56+40i and 82+40i.
	 */
	public void paintUpAndDownLineRed1(Graphics g,int i,int j,int SptId){

		//下边
		  GameInterface.C_GAME_PANEL.draw(g, _offx+960/_numX+j*GameInterface.C_GAME_PANEL.getSptWidth(SptId)
				  , 1680/_numY+12+40*i
				  , SptId,0);
		//上边
		  GameInterface.C_GAME_PANEL.draw(g, _offx+960/_numX+j*GameInterface.C_GAME_PANEL.getSptWidth(SptId)
				  , 960/_numY+16+40*i
				  , SptId|0x40000000,0);
	}
	/**
	 * Right edge of row i at x 290 with the default grid, with pieces at y 50+40i and 88+40i.
	 */
	public void paintRight1(Graphics g,int i,int SptId){
		//右边
		  GameInterface.C_GAME_PANEL.draw(g, _offx+320*(_numX-4)/_numX
				  , 1200/_numY+40*i
				  , SptId, 0);
		//右边边角
		  GameInterface.C_GAME_PANEL.draw(g, _offx+320*(_numX-4)/_numX
				  , 2160/_numY-2+40*i
				  , SptId|0x40000000,0);
	}
	/**
	 * Left edge of row i at x 30, with pieces at y 61+40i and 77+40i.
	 */
	public void paintLeft1(Graphics g,int i,int SptId){
		//左边
		  GameInterface.C_GAME_PANEL.draw(g, _offx+640/_numX
				  , 1200/_numY+11+40*i
				  , SptId|0x40000000,0);
		//左边边角
		 GameInterface.C_GAME_PANEL.draw(g, _offx+640/_numX
				 , 2160/_numY-13+40*i
				 , SptId, 0);
	}
	/**
	 * Draws the two ends of row i's top line at x 302 and x 30, both at y 61+40i.
	 */
	public void paintUpline1(Graphics g,int i,int SptId){
		//上边
		GameInterface.C_GAME_PANEL.draw(g,_offx+320*(_numX-3)/_numX+2
				,1440/_numY+1+40*i
				,SptId|0x80000000,0);
		//上边边角
		GameInterface.C_GAME_PANEL.draw(g,_offx+640/_numX
				,1440/_numY+1+40*i
				,SptId,0);
	}
	public void paintUplineRed1(Graphics g,int i,int SptId){
		//上边
		GameInterface.C_GAME_PANEL.draw(g,_offx+320*(_numX-3)/_numX-4
				,61+40*i
				,SptId,0);
		//上边边角
		GameInterface.C_GAME_PANEL.draw(g,_offx+640/_numX+6
				,61+40*i
				,SptId|0x80000000,0);
	}
	/**
	 * Writes the title and up to four clue texts, using the same window rule as paintFrame1 so the
	 * text lines up with the row backgrounds.
	 */
	public void paintContent1(Graphics g){
		g.setClip(0, 0, 320, 240);
		g.setColor(0x000000);
		g.drawString("推理",160,27,Graphics.HCENTER|Graphics.TOP);
		// 线索部分，一次只画4个
		if(_curClueIndex <= 3 ){
			for (int i = 0; i < _cluePointString.size(); i++) {
				if(i>=4||i>_cluePointString.size()){
					break;
				}
				
				String pieceInfo = _cluePointString.elementAt(i).toString();//线索
				g.drawString(pieceInfo
						, 160
						, 58+i*40
						, Graphics.HCENTER|Graphics.TOP);
			}
		} else {
			for (int i = _curClueIndex-3 , j=0;
							i <= _curClueIndex && j < 4 ; i++ , j++) {
				String pieceInfo = _cluePointString.elementAt(i).toString();
				g.drawString(pieceInfo
						, 160
						, 59+j*40
						, Graphics.HCENTER|Graphics.TOP);
			}
		}

	}

	/**
	 * Called when the message box is dismissed; after a successful combine it clears every
	 * selection and switches to the world, and after a failure the screen stays open.
	 */
	public void finishHandle() {
		_messageBox=null;
		if(_promptResult==true){
		for (int i=0;i<_isSelectedClue.length;i++) {
			_isSelectedClue[i] = false;
		}
		PzgScene.getInstance().changeToWorld();
		return;
		}
	}
	/**
	 * Writes the text vector, then the id vector, each as a short count followed by UTF strings,
	 * matching the read order of loadCluePointString. An IOException in the first part is printed
	 * and the second part is still attempted.
	 */
	public static void saveCluePointString(DataOutputStream dos){
		
		Enumeration  enu = _cluePointString.elements();
		try {
			dos.writeShort(_cluePointString.size());
			while(enu.hasMoreElements()){
				dos.writeUTF((String) enu.nextElement());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		enu = _cluePointClueIndex.elements();
		try {
			dos.writeShort(_cluePointClueIndex.size());
			while(enu.hasMoreElements()){
				dos.writeUTF((String) enu.nextElement());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Empties both vectors first, so the loaded lists replace the current ones; an IOException
	 * part way through leaves whatever was read so far.
	 */
	public static void loadCluePointString(DataInputStream dis){
		_cluePointString .removeAllElements();
		_cluePointClueIndex.removeAllElements();
		try {
			short temp = dis.readShort();
			for(int i=0;i<temp;i++){
				_cluePointString.addElement(dis.readUTF());
			}
			temp = dis.readShort();
			for(int i=0;i<temp;i++){
				_cluePointClueIndex.addElement(dis.readUTF());
			}
			} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
