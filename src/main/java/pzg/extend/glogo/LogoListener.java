/*
 * Supplies the key state Logo reads during its sound prompt.
 */
package pzg.extend.glogo;

public interface LogoListener {
	public int getKeyStatus();
}
