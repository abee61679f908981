/*
 * Weakly wraps a listener, forwarding events to it until it is collected and then ignoring them;
 * the stored name and date range are kept only to build the removeAttributeListener call that
 * detaches the wrapper.
 */
package sos.dated.beans;

/**
 * A weak reference wrapper for <code>AttributeListener</code>s.
 */
public class WeakAttributeListener<D> extends WeakObserver<AttributeListener<D>> implements AttributeListener<D> {
	private final static Class[] ARG_TYPES = new Class[] { String.class, AttributeListener.class, Object.class, Object.class };
	private final String attributeName;
	private final D from;
	private final D to;

	public WeakAttributeListener(AttributeListener<D> delegate, Object source, String attributeName,
					D from, D to) {
		super(delegate, source);
		this.attributeName = attributeName;
		this.from = from;
		this.to = to;
	}

	String getDetachMethodName() {
		return "removeAttributeListener";
	}

	/**
	 * Passes this wrapper, not the delegate, which by detach time has been cleared.
	 */
	Object[] getDetachMethodParameters() {
		return new Object[] { attributeName, this, from, to };
	}

	Class[] getDetachMethodParameterTypes() {
		return ARG_TYPES;
	}

	public void notifyEvent(AttributeEvent event, D from, D to) {
		AttributeListener<D> delegate = weakReference.get();
		if (delegate != null)
			delegate.notifyEvent(event, from, to);
	}
}
