/*
 * Builds and paints the list of tools the player owns, reading ownership flags and tool text from
 * the shared clue list of the single AnalyzePuzzle. The first paintPropsList call lays out
 * positions and loads data. initPropsListDrawParam gathers owned tool indices into the static
 * _propsListData, then fetches each tool's name, sprite id and wrapped description. Later calls
 * draw the current tool and its description. The static _propsListDataIndex picks the current tool
 * for both drawing and text. After changing it, call resetCurPropsSelectContent so the description
 * is wrapped again.
 */
package pzg.basic.puzzle;

import javax.microedition.lcdui.Graphics;

import module.ekernel.animation.Animation;

import pzg.extend.gameUI.PromptInterface;
import pzg.extend.gameUI.PropsInterface;

import rpg.basic.gameUtil.Function;

public class AnalyzePropsList {
	
	private static AnalyzePropsList	 _analyzePropsList;
	
	/**
	 * Lazily creates the one shared instance on first call, so every caller sees the same layout
	 * and selection state.
	 */
	public static AnalyzePropsList getInstance(){
		if(_analyzePropsList == null){
			_analyzePropsList = new AnalyzePropsList();
		}
		return _analyzePropsList;
	}
	
	
	public int _propsListProcess;
	private int	_propsListX;
	public  int _propsListY;
    private int	_propsListW;
    protected int	_propsListH;
	public int _propsHspace;
	public  int _propsStringX; 
	public  int	_propsStringY;
	public  int _propsAniY;
	private int _propsStringW 	;		
	
	
	/**
	 * Position in _propsListData of the selected tool; the sort helpers also rotate the drawn list
	 * so this entry comes first.
	 */
	public static int _propsListDataIndex;
	/**
	 * Owned tool indices in ascending order, with -1 marking unused slots.
	 */
	public static int[] _propsListData = new int[15]; 
	/**
	 * -1 means no device is held, so checkIsCanUsePros fails for every real device index.
	 */
	public int _curHaveDevice = -1;

	
	private String[]	 _propsStringArray;
	public String[]	 _propsName;
	private int [] 		 _propsImageId;	
	public int _propsListDataL;
	public String[] _propsNameBuffer;
	public static int[]  _propsImageBuffer;
	public int _step;
	
	
	
	public void initPropsListDrawParam(int x, int y) {
		_propsListX = x;
		_propsListY = y;
		// With x = 40 as passed by paintPropsList, the text starts at 62 and _propsStringY and
		// _propsAniY both become 130.
		_propsStringX = _propsListX + 26 - 4;
		_propsStringY = _propsListY + 10;
		_propsAniY = _propsListY + 10  ;
		
		_propsListW = 320;
		_propsListH = 130;
		_propsHspace = 25;
		// For x = 40 this is 320 - 124 + 3 = 199, and descriptions wrap at 199 - 10 = 189 pixels.
		_propsStringW = _propsListW - _propsStringX * 2+3;
		
		// Data must be filled before names and text are looked up, and the index is reset to 0
		// there.
		initPropsListData();
		resetPropsListData();
	}
	
	/**
	 * Copies owned tool indices into the fixed 15-slot _propsListData; more than 15 owned tools
	 * would overflow it. Slots past the owned count are set to -1.
	 */
	private void initPropsListData() {

		int[] temp = getPropsListDate();
		
		for(int i = 0; i < _propsListData.length; i++){
			if(i < temp.length){
			_propsListData[i] = temp[i];
			}else{
				_propsListData[i] = -1;
			}
		}

		// When nothing is owned, the list is emptied as before the first tool was got.
		_propsListDataL = temp.length;
		if(_propsListDataL > 0){
			_propsName = new String[_propsListDataL];
			_propsImageId = new int[_propsListDataL];
		}else{
			_propsName = null;
			_propsImageId = null;
			_propsImageBuffer = null;
			_propsStringArray = null;
		}
		_propsListDataIndex = 0;
	}
	
	
	/**
	 * Fetches name and sprite id for each owned slot by tool index, then wraps the current tool's
	 * description. It runs only when at least one tool is owned.
	 */
	private void resetPropsListData() {
		if(_propsName != null){
			for(int i = 0; i < _propsName.length; i++){
				if(_propsListData[i] >= 0){
					_propsName[i] = AnalyzePuzzle.getInstance()._clueList.getCurrentToolName(_propsListData[i]);
					_propsImageId[i] = AnalyzePuzzle.getInstance()._clueList.getCurrentToolSptId(_propsListData[i]);
				}
			}
			
		// Tool index 12 gets its remaining quantity, PromptInterface._batteryNum, appended after
		// the "剩余数量：" label.
		if (_propsListData[_propsListDataIndex] == 12) {
		_propsStringArray = PuzzleFunction.divDialogStr(AnalyzePuzzle.getInstance()._clueList.getCurrentToolString(_propsListData[_propsListDataIndex])+
								"剩余数量："+PromptInterface._batteryNum,_propsStringW-10);
			}else{
		_propsStringArray = PuzzleFunction.divDialogStr(AnalyzePuzzle.getInstance()._clueList.getCurrentToolString(_propsListData[_propsListDataIndex]),_propsStringW-10);
			      }
		}
	}
	
	/**
	 * Call after changing _propsListDataIndex; an empty (-1) slot leaves the previous description
	 * in place.
	 */
	public void resetCurPropsSelectContent() {
		_step = 0;
		if(_propsListData[_propsListDataIndex] != -1){
			if (_propsListData[_propsListDataIndex] == 12) {
				_propsStringArray = PuzzleFunction.divDialogStr(AnalyzePuzzle.getInstance()._clueList
						.getCurrentToolString(_propsListData[_propsListDataIndex])+ "剩余数量："+PromptInterface._batteryNum, _propsStringW - 10);
		      }else{
		    	  _propsStringArray = PuzzleFunction.divDialogStr(AnalyzePuzzle.getInstance()._clueList.getCurrentToolString(_propsListData[_propsListDataIndex]),_propsStringW-10);
              }
		  
		}
		
	}
	
	/**
	 * Two passes: the first records indices whose flag is true, and the second copies them into an
	 * array of exact size. Flags [F,T,F,T] give [1,3].
	 */
	private int[] getPropsListDate() {
		int[] proMapDate = new int[AnalyzePuzzle.getInstance()._clueList._toolList.length];
		int no = 0;
		for(int j = 0; j < AnalyzePuzzle.getInstance()._clueList._toolList.length; j++){
			if(AnalyzePuzzle.getInstance()._clueList._toolList[j] == true){
				proMapDate[no] = j;
				no += 1;
			}
		}
		int[] temp = new int[no];
		for(int i = 0; i < no; i++){
			temp[i] = proMapDate[i];
		}
		return temp;
	}
	
	/**
	 * Rotates the names so the selected entry comes first, wrapping past the end once, and fills
	 * only min(showNum, length) entries. For length 4, index 3 and showNum 2 it gives [src3, src0,
	 * null, null].
	 */
	private String[] sortPropsName(String[] source,final int showNum){
		String[] names = new String[source.length];
		int index = 0;
		int len = source.length > showNum ? showNum : source.length;
		for(int i = 0; i < len; i++){
			index = _propsListDataIndex + i;
			if(index > source.length - 1){
				index -= source.length;
			}
			if(source[index] != null){
			   names[i] =  source[index];
			}
		}
		return names;
	}
	
	/**
	 * Same rotation as sortPropsName; slots beyond showNum stay 0 rather than null.
	 */
	private int[] sortPropsImage(int[] source,final int showNum){
		int[] images = new int[source.length];
		int index = 0;
		int len = source.length > showNum ? showNum : source.length;
		for(int i = 0; i < len; i++){
			index = _propsListDataIndex + i;
			if(index > source.length - 1){
				index -= source.length;
			}
			images[i] =  source[index];
		}
		return images;
	}



	
	
	/**
	 * Entry 0, the selected tool, is drawn raised by showNum * 10 pixels. Each later entry goes
	 * one 40-pixel row lower. Sprites draw only when the id is below animation 72's action count.
	 * With showNum 1, as paintPropsList passes, only the selected tool is drawn.
	 */
	public void paintAllPropsName(Graphics g,final int showNum){
	   if(_propsName != null){
		   _propsNameBuffer = sortPropsName(_propsName,showNum);
		   _propsImageBuffer = sortPropsImage(_propsImageId,showNum);
		   if(_propsName != null){
			   int index = 0;
			   for(int i = 0; i < _propsNameBuffer.length; i++){
				   if( index < showNum){
					   if(i != 0 ){
						   index += 1;
						   
						   if(_propsNameBuffer[i] != null){
						PuzzleFunction.drawName(g, _propsNameBuffer[i], _propsStringX +40+10, _propsStringY + (1 + index)*( _propsHspace + 15 )
								, 0xFFFFFF,0,Graphics.LEFT | Graphics.TOP);
						 	
							if(_propsImageBuffer[i] < Animation.getAnimation(72).getActionNum()){
								g.setClip(0, 0, 320, 240);
							    Animation.getAnimation(72).draw(g, _propsStringX + 12, _propsAniY  + 14 +  (1 + index)*( _propsHspace + 15 ), _propsImageBuffer[i],0,0);		
							}
						   } 
					   }else {
						  if(_propsNameBuffer != null)if(_propsNameBuffer[i] != null){
					 PuzzleFunction.drawName(g, _propsNameBuffer[i], _propsStringX + 40+10, _propsStringY  - showNum * 10
							 , 0xFFFFFF,0,Graphics.LEFT | Graphics.TOP);	
						
					      if(_propsImageBuffer[i] < Animation.getAnimation(72).getActionNum()){
							Animation.getAnimation(72).draw(g, _propsStringX + 11, _propsAniY - showNum * 10 +12 , _propsImageBuffer[i],0,0);	
							}   
						}
						   }
					   }
				   }
			   }
		   
	   }
   }


	
	
	
	
	
	
	
	
	
	
	
	/**
	 * Draws each wrapped description line hspace pixels below _propsStringY, one Function.C_WORD_H
	 * apart.
	 */
	public void paintSelectPropsContent(Graphics g, int hspace){//道具信息
		g.setClip(0, 0, 320, 240);
		if(_propsStringArray != null){	
		for(int i = 0 ; i < _propsStringArray.length ; i++ )	{	
			PuzzleFunction.drawName(g, _propsStringArray[i], _propsStringX,_propsStringY + hspace  + i * Function.C_WORD_H, 0xffffff, 0, Graphics.LEFT |Graphics.TOP);
		       }
			}
	
	}
	
	
	
	
	
	/**
	 * Step 0 runs once to initialise and draws nothing. Resetting _propsListProcess to 0 reloads
	 * the owned tools on the next paint.
	 */
	public void paintPropsList(Graphics g) {//画当前道具信息
		g.setClip(0, 0, 320, 240);
		switch(_propsListProcess){
		case 0:	
		initPropsListDrawParam(40 , 120);
		_propsListProcess++;
		break;
		case 1:
		paintAllPropsName(g,1);
		paintSelectPropsContent(g,20);
		break;
		}
	}


	/**
	 * True only if the device is the one currently held and its CUR_BATT_RMS entry differs from
	 * PropsInterface.TIME.
	 */
	public static boolean checkIsCanUsePros(final int device) {
		if(AnalyzePropsList.getInstance()._curHaveDevice == device &&  PropsInterface.CUR_BATT_RMS[AnalyzePropsList.getInstance()._curHaveDevice] != PropsInterface.TIME){
			return true;
		}else {
			return false;
		}
	}
	
	
}
