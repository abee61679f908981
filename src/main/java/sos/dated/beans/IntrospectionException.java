package sos.dated.beans;

/**
 * Thrown to indicate that introspection failed for a specific reason.
 */
public class IntrospectionException extends Exception {
    /**
     * The reason string becomes the message of this checked exception.
     */
    public IntrospectionException(String reason) {
        super(reason);
    }
}
