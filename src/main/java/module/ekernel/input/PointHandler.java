package module.ekernel.input;

/**
 * Pointer state; the game only fetches the instance and hands it to its page.
 */
public class PointHandler {
	private static PointHandler _inst;

	public static PointHandler instance() {
		if (_inst == null) {
			_inst = new PointHandler();
		}
		return _inst;
	}
}
