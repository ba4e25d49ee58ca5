/*
 * Declares the callbacks a reasoning screen provides: state switches, dialog actor loading and
 * drawing, dialog frame, clue list opening and key hints.
 */
package pzg.basic.puzzle;

import javax.microedition.lcdui.Graphics;

public interface Analyze {
	
	public void changeStateToReasoning();
	
	public void changeStateToPlaying();
	
	public void loadDialogPeople(int player_id);
	
	public void paintDiaologActor(Graphics g, int x, int y, int index) ;
	
	public void drawDialogRim(Graphics g);
	
	public void openClueList(int index);
	
	public void judgeKeyTip(Graphics g, int x, int y, int frameId, int index);

}
