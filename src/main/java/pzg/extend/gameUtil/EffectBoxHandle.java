/*
 * GameEffectBox calls this whenever its animation wraps to frame zero.
 */
package pzg.extend.gameUtil;

public interface EffectBoxHandle {
	/** 动画播放完一轮时回调 */
	public void finishShowAniHandle();
}
