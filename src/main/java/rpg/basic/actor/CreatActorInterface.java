/*
 * Builds an Actor from a config id and an Animation.
 */
package rpg.basic.actor;

import module.ekernel.animation.Animation;

public interface CreatActorInterface {
	public Actor creatActor(int configId,Animation animation);
}
