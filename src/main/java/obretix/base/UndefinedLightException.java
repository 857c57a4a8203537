package obretix.base;

/**
 * Signals that a Light is not created (or defined) when enabling it inside the
 * LightManager.
 * 
 */
public class UndefinedLightException extends Exception {

    /**
     * A fixed serial version keeps serialized instances readable as long as the class shape stays
     * compatible.
     */
    private static final long serialVersionUID = 4520962321883349986L;

    /**
     * Creates an empty UndefinedLightException.
     */
    public UndefinedLightException() {
        super();
    }

    /**
     * Creates an UndefinedLightException with the given detail message.
     * 
     * @param message
     */
    public UndefinedLightException(final String message) {
        super(message);
    }

    /**
     * Constructs a new UndefinedLightException with the specified detail message
     * and cause.
     * 
     * @param message
     * @param cause
     */
    public UndefinedLightException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs an UndefinedLightException with the specified cause and a
     * detail message of (cause==null ? null : cause.toString()).
     * 
     * @param cause
     */
    public UndefinedLightException(final Throwable cause) {
        // The detail message comes from the cause, so a null cause gives a null message.
        super(cause);
    }
}
