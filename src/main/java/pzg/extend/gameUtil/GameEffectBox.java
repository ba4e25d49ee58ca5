/*
 * Plays one effect animation through a lazily created shared instance. init registers the handler
 * and initSingleBox picks the animation, action and position. Each draw paints the current frame
 * and then advances it, so init must come before the first wrap.
 */
package pzg.extend.gameUtil;

import javax.microedition.lcdui.Graphics;

import module.ekernel.animation.Animation;

public class GameEffectBox{	
	static GameEffectBox _gameEffectBox;
	Animation _ani;
	EffectBoxHandle _handle;
	private int _x,_y;
	private int _action;
	/** 剩余显示时间 **/
	private int _stayTime=0;
	/** 当前帧 **/
	private int _actFrm=0;
	public static GameEffectBox getInstance(){
		if (_gameEffectBox==null) {
			_gameEffectBox=new GameEffectBox();
		}
		return _gameEffectBox;
	}
	/**
	 * 绘制特效动画并推进一帧
	 * @param graphics
	 */
	public void draw(Graphics graphics) {
		paintForSingleBox(graphics);
		updataSingleBox();
	}
	/**
	 * 设置要播放的特效动画、显示时间、动作及位置
	 */
	public final void initSingleBox(Animation ani,int showTime,int actionValue,boolean faceRight){
		_stayTime = showTime;
		_ani=ani;
		_action=actionValue;
		_actFrm=0;
		
		// Facing right, only actions 0 and 1 get fixed positions, and any other action keeps the
		// previous coordinates. Facing left always centres at 160,120.
		if(faceRight){
			if(actionValue==0){
				_x=53;
				_y=97;
			}
			else if(actionValue==1){
				_x=288;
				_y=97;
			}
		}
		else{
			_x=160;
			_y=120;
		} 
	}
	private final void paintForSingleBox(Graphics graphics){
		graphics.setClip(0, 0, 320, 240);
		_ani.draw(graphics, _x, _y, _action, _actFrm, 0);
	}
	   /**
	    * 推进动画帧,播放完一轮时通知回调,并更新剩余显示时间
	    */
	   private final void updataSingleBox(){
		   // When the frame count passes the action's last frame it wraps to 0 and notifies the
		   // handler.
		   if(++_actFrm >= _ani.getActFrmNum(_action)){
			   _actFrm = 0;
			   _handle.finishShowAniHandle();
		   }
		   if(--_stayTime < 0) _stayTime = 0;
	   }
	   public void init(EffectBoxHandle inhandle){
		   _handle=inhandle;
	   }
	 
}
