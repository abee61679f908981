package sos.dated.beans;

/**
 * A ConstraintViolation indicates that an AttributeConstraint has vetoed the event.
 * 
 */
public class ConstraintViolation extends Exception {

    /**
     * A checked exception, so a veto must be declared or caught along the whole firing path.
     */
    public ConstraintViolation() {
    }

    public ConstraintViolation(String msg) {
        super(msg);
    }

    public ConstraintViolation(String msg, Throwable cause) {
        super(msg, cause);
    }

    public ConstraintViolation(Throwable cause) {
        super(cause);
    }
}
