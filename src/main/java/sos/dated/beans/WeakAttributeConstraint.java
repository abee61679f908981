/*
 * Stands in for a constraint while holding it only weakly, forwarding checks and notifications to
 * it while it is still reachable. Once it has been collected, each forwarded call becomes a no-op,
 * with checkEvent returning null and so accepting the change. The inherited detach then calls the
 * source's removeAttributeConstraint with the name, wrapper and range given here.
 */
package sos.dated.beans;

/**
 * A wrapper for <code>AttributeConstraint</code>s that incapsulates them in
 * a weak reference and automatically detaches from the source.
 */
public class WeakAttributeConstraint<D> extends WeakObserver<AttributeConstraint<D>> implements AttributeConstraint<D> {
	private final static Class[] ARG_TYPES = new Class[] { String.class, AttributeConstraint.class, Object.class, Object.class };

	private String attributeName;
	private D from;
	private D to;

	public WeakAttributeConstraint(AttributeConstraint<D> delegate, Object source, String attributeName,
					D from, D to) {
		super(delegate, source);
		this.attributeName = attributeName;
		this.source = source;
		this.from = from;
		this.to = to;
	}

	/**
	 * Uses the from and to passed with the event, not the stored ones, which serve only the detach
	 * call.
	 */
	public ConstraintViolation checkEvent(AttributeEvent event, D from, D to) {
		AttributeConstraint<D> delegate = getReferrent();
		if (delegate != null)
			return delegate.checkEvent(event, from, to);
		else
			return null;
	}

	String getDetachMethodName() {
		return "removeAttributeConstraint";
	}

	Object[] getDetachMethodParameters() {
		return new Object[] { attributeName, this, from, to };
	}

	Class[] getDetachMethodParameterTypes() {
		return ARG_TYPES;
	}

	public void notifyEventVetoed(AttributeEvent event, D from, D to) {
		AttributeConstraint<D> delegate = getReferrent();
		if (delegate != null)
			delegate.notifyEventVetoed(event, from, to);
	}

	public void notifyVetoableEvent(AttributeEvent event, D from, D to) throws ConstraintViolation {
		AttributeConstraint<D> delegate = getReferrent();
		if (delegate != null)
			delegate.notifyVetoableEvent(event, from, to);
	}
}
