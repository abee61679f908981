/*
 * Ties a weakly held delegate to its removal from the source object. The reference is registered
 * with the shared WeakObserverReferenceQueue, whose daemon thread runs it once the collector
 * clears and enqueues it. Its run calls detach, which looks up a public method on the source by
 * the subclass's name and parameter types and invokes it.
 */
package sos.dated.beans;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;

/**
 * An abstract base class for observers that provides transparent
 * weak reference behaviour.
 */
abstract class WeakObserver<T> {
	WeakReference<T> weakReference;
	Object source;

	protected WeakObserver(T delegate, Object source) {
		weakReference = new RunnableWeakReference<T>(this, delegate);
		this.source = source;
	}

	public void detach() {
		try {
			// getMethod matches only public methods with exactly these parameter types; a missing
			// method, an access failure or an exception inside the call is wrapped in
			// UndeclaredThrowableException, which the queue thread prints and ignores.
			Method removeObserverMethod = source.getClass().getMethod(getDetachMethodName(),
				 									getDetachMethodParameterTypes());
			Object[] params = getDetachMethodParameters();
			removeObserverMethod.invoke(source, params);
		} catch (NoSuchMethodException ex) {
			throw new UndeclaredThrowableException(ex);
		} catch (IllegalAccessException ex) {
			throw new UndeclaredThrowableException(ex);
		} catch (InvocationTargetException ex) {
			throw new UndeclaredThrowableException(ex);
		}
	}

	abstract String getDetachMethodName();

	abstract Object[] getDetachMethodParameters();

	abstract Class[] getDetachMethodParameterTypes();

	T getReferrent() {
		return weakReference.get();
	}

	static final class RunnableWeakReference<T> extends WeakReference<T> implements Runnable {
		private WeakObserver observer;

		public RunnableWeakReference(WeakObserver observer, T ref) {
			super(ref, WeakObserverReferenceQueue.getInstance());
			this.observer = observer;
		}

		public void run() {
			observer.detach();
		}
	}
}
