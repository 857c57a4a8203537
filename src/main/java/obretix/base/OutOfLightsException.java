/*
 * Checked exception that LightManager throws when all eight light slots are taken and reuse is not
 * forced.
 */
package obretix.base;

public class OutOfLightsException extends Exception {
	private static final long serialVersionUID = -8271413135974545699L;

	public OutOfLightsException() {
		super();
	}

	public OutOfLightsException(String message) {
		super(message);
	}

	public OutOfLightsException(String message, Throwable cause) {
		super(message, cause);
	}

	public OutOfLightsException(Throwable cause) {
		super(cause);
	}
}
