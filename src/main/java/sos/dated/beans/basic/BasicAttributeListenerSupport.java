/*
 * Registers attribute listeners in two tiers: an ordered set of unnamed listeners told of every
 * event, and a map from attribute name to a nested support that holds that attribute's listeners
 * in its own unnamed set. Proxies are unwrapped on the way in and rebuilt by
 * getAttributeListeners, so a listed entry can be removed or added again under its name.
 * fireAttributeEvent copies both tiers under the monitor, then calls the unnamed listeners and the
 * named tier outside the lock. Serialization keeps only serializable unnamed listeners after the
 * default fields.
 */
package sos.dated.beans.basic;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import sos.dated.beans.AttributeEvent;
import sos.dated.beans.AttributeListener;
import sos.dated.beans.AttributeListenerProxy;
import sos.dated.beans.AttributeListenerSupport;

public class BasicAttributeListenerSupport<D>
	implements AttributeListenerSupport<D>, Serializable {

	// The change listeners.
	private transient Set<AttributeListener<D>> listeners;

	// The listener supports for the named properties.
	private Map<String, AttributeListenerSupport<D>> supports;

	/**
	 * Runs under the caller's monitor; a proxy is sent back through the named overload with its
	 * name and inner listener.
	 */
	private void addAttributeListener(AttributeListener<D> listener, D from, D to) {
		Utility.checkNull(listener);
		if (listener instanceof AttributeListenerProxy) {
			AttributeListenerProxy proxy = (AttributeListenerProxy) listener;
			addAttributeListener(proxy.getAttributeName(),
							 (AttributeListener) proxy.getListener(), from, to);
		} else {
			if (listeners == null) {
				listeners = new LinkedHashSet<AttributeListener<D>>();
			}
			listeners.add(listener);
		}
	}

	/**
	 * A named add makes the nested support on first use and registers the listener there with a
	 * null name.
	 */
	public synchronized void addAttributeListener(String attributeName,
										  AttributeListener<D> listener,
										  D from, D to) {
		if (attributeName == null) {
			addAttributeListener(listener, from, to);
			return;
		}
		Utility.checkNull(listener);
		if (supports == null) {
			supports = new HashMap<String, AttributeListenerSupport<D>>();
		}
		AttributeListenerSupport<D> support = supports.get(attributeName);
		if (support == null) {
			support = new BasicAttributeListenerSupport<D>();
			supports.put(attributeName, support);
		}
		support.addAttributeListener(null, listener, from, to);
	}

	public void fireAttributeEvent(AttributeEvent event, D from, D to) {
		Utility.checkNull(event);
		List<AttributeListener<D>> list = null;
		AttributeListenerSupport<D> support = null;
		// Copies are taken under the lock so listeners may register or unregister while being
		// notified.
		synchronized (this) {
			if (listeners != null) {
				list = new ArrayList<AttributeListener<D>>(listeners);
			}
			String attributeName = event.getAttributeName();
			if (attributeName != null && supports != null) {
				support = supports.get(attributeName);
			}
		}
		if (list != null) {
			for (AttributeListener<D> listener : list) {
				// A throw here propagates at once, and later listeners and the named tier are not
				// told.
				listener.notifyEvent(event, from, to);
			}
		}
		if (support != null) {
			support.fireAttributeEvent(event, from, to);
		}
	}

	public SortedSet<D> attributeListenerHistory(D from, D to) {
		throw new UnsupportedOperationException();
	}

	public synchronized Set<AttributeListener<D>> getAttributeListeners(D from) {
		Set<AttributeListener<D>> result = new LinkedHashSet<AttributeListener<D>>();
		if (listeners != null) {
			result.addAll(listeners);
		}
		if (supports != null) {
			for (Map.Entry<String, AttributeListenerSupport<D>> entry : supports.entrySet()) {
				String attributeName = entry.getKey();
				AttributeListenerSupport<D> support = entry.getValue();
				for (AttributeListener<D> listener : support.getAttributeListeners(from)) {
					result.add(new AttributeListenerProxy<D, AttributeListener<D>>(attributeName, listener));
				}
			}
		}
		return result;
	}

	/**
	 * Returns true whenever any unnamed listener exists, whatever the name; a null name never
	 * looks at the named tier.
	 */
	public synchronized boolean hasListeners(String attributeName, D from) {
		if (listeners != null && !listeners.isEmpty()) {
			return true;
		}
		if (supports == null || attributeName == null) {
			return false;
		}
		AttributeListenerSupport<D> support = supports.get(attributeName);
		return support != null && support.hasListeners(null, from);
	}

	public boolean hasListeners(String attributeName, D from, D to) {
		return hasListeners(attributeName, from);
	}

	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream in)
		throws ClassNotFoundException, IOException {
		in.defaultReadObject();
		// Must follow defaultReadObject to match the write order; the set may be null.
		listeners = (Set<AttributeListener<D>>) in.readObject();
	}

	private void removeAttributeListener(AttributeListener<D> listener, D from, D to) {
		Utility.checkNull(listener);
		if (listener instanceof AttributeListenerProxy) {
			AttributeListenerProxy proxy = (AttributeListenerProxy) listener;
			removeAttributeListener(proxy.getAttributeName(),
							    (AttributeListener) proxy.getListener(), from, to);
			return;
		}
		if (listeners == null) {
			return;
		}
		listeners.remove(listener);
	}

	/**
	 * A name with no nested support, or no map yet, makes removal do nothing.
	 */
	public synchronized void removeAttributeListener(String attributeName,
											 AttributeListener<D> listener,
									               D from, D to) {
		if (attributeName == null) {
			removeAttributeListener(listener, from, to);
			return;
		}
		Utility.checkNull(listener);
		if (supports == null) {
			return;
		}
		AttributeListenerSupport<D> support = supports.get(attributeName);
		if (support == null) {
			return;
		}
		support.removeAttributeListener(null, listener, from, to);
	}

	/**
	 * The set is built under the monitor and written after release, and listeners that are not
	 * Serializable are left out.
	 */
	private void writeObject(ObjectOutputStream out)
		throws IOException {
		Set<AttributeListener<D>> set;
		synchronized (this) {
			out.defaultWriteObject();
			if (listeners == null) {
				set = null;
			} else {
				set = new LinkedHashSet<AttributeListener<D>>();
				for (AttributeListener<D> lis : listeners) {
					if (lis instanceof Serializable) {
						set.add(lis);
					}
				}
			}
		}
		out.writeObject(set);
	}
}
