/*
 * A test constraint that vetoes only events of one type and records every vetoable and vetoed
 * notification in calls, in the format Recorder uses.
 */
package sos.dated.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A constraint that vetoes the events of one type and writes down what it is told. */
public class Veto<D> implements AttributeConstraint<D>, Serializable {
    private static final long serialVersionUID = 1L;

    public final List<String> calls = new ArrayList<String>();
    /**
     * One instance is made in the constructor and returned for every veto, so tests can look for
     * this exact violation in results.
     */
    public final ConstraintViolation violation;
    private final int vetoedType;

    public Veto(int vetoedType) {
        this.vetoedType = vetoedType;
        this.violation = new ConstraintViolation("no " + vetoedType);
    }

    /**
     * Decides only by event type and ignores the period.
     */
    public ConstraintViolation checkEvent(AttributeEvent event, D from, D to) {
        return event.getType() == vetoedType ? violation : null;
    }

    /**
     * Records the call before checking, so a call that ends in a veto is still in calls.
     */
    public void notifyVetoableEvent(AttributeEvent event, D from, D to) throws ConstraintViolation {
        calls.add("vetoable " + Recorder.describe(event, from, to));
        ConstraintViolation violation = checkEvent(event, from, to);
        if (violation != null)
            throw violation;
    }

    /**
     * Only records the call and throws nothing.
     */
    public void notifyEventVetoed(AttributeEvent event, D from, D to) {
        calls.add("vetoed " + Recorder.describe(event, from, to));
    }
}
