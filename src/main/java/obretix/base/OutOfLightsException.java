package obretix.base;

/**
 * Thrown by LightManager when all eight slots are taken and eviction is not forced.
 */
public class OutOfLightsException extends Exception {
	private static final long serialVersionUID = -8271413135974545699L;

	public OutOfLightsException() {
		super();
	}

	public OutOfLightsException(String arg0) {
		super(arg0);
	}

	public OutOfLightsException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

	public OutOfLightsException(Throwable arg0) {
		super(arg0);
	}
}
