/*
 * Keeps date-ranged attribute listeners in two tiers: listeners for every attribute in the
 * transient dated set, and listeners for one attribute in a nested support of the same class
 * stored under that attribute's name. Firing gathers, under the lock, each unnamed listener's
 * active ranges clipped to the request and finds the nested support for the event's attribute. It
 * then calls the unnamed listeners and the nested support after the lock is released. Queries
 * merge both tiers, wrapping nested listeners in proxies, and serialization writes only
 * serializable listeners.
 */
package sos.dated.beans.basic;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import sos.dated.beans.AttributeEvent;
import sos.dated.beans.AttributeListener;
import sos.dated.beans.AttributeListenerProxy;
import sos.dated.beans.AttributeListenerSupport;
import sos.dated.util.Adapters;
import sos.dated.util.DateIterator;
import sos.dated.util.DatedSet;
import sos.dated.util.Dates;
import sos.dated.util.HashSetByDate;
import sos.dated.util.Iterator;
import sos.dated.util.TreeDates;

public class BasicDatedAttributeListenerSupport<D>
    implements AttributeListenerSupport<D>, Serializable
{

    private static final long serialVersionUID = 2152756358868984182L;

    /**
     * Listeners that hear events for any attribute, each with its registered date ranges; null
     * until the first unnamed add and restored by readObject.
     */
    private transient DatedSet<AttributeListener<D>, D> listeners;

    /**
     * Per-attribute nested supports, created on the first named add; each keeps that attribute's
     * listeners as unnamed.
     */
    private Map<String, AttributeListenerSupport<D>> supports;

    // listeners
    // ---------------------------------------------------------------------------------

    private void addAttributeListener
        (   final AttributeListener<D> listener,
            final D from,
            final D to
        )
    {
	Utility.checkNull(listener);
	// A proxy from getAttributeListeners is unwrapped and routed by its attribute name, so it
	// lands in the same nested support again.
	if (listener instanceof AttributeListenerProxy) {
	    final AttributeListenerProxy<D, AttributeListener<D>> l =
		(AttributeListenerProxy<D, AttributeListener<D>>) listener;
	    addAttributeListener(l.getAttributeName(), l.getListener(), from, to);
	} else {
	    if (listeners == null)
		listeners = new HashSetByDate<AttributeListener<D>, D>();
	    listeners.add(listener, from, to);
	}
    }

    public synchronized void addAttributeListener
        (   String attributeName,
            AttributeListener<D> listener,
            D from,
            D to
        )
    {
	if (attributeName == null) {
	    addAttributeListener(listener, from, to);
	    return;
	}
	Utility.checkNull(listener);
	if (supports == null)
	    supports = new HashMap<String, AttributeListenerSupport<D>>();
	AttributeListenerSupport<D> s = supports.get(attributeName);
	if (s == null) {
	    s = new BasicDatedAttributeListenerSupport<D>();
	    supports.put(attributeName, s);
	}
	// A null name makes the nested support store the listener in its own unnamed set.
	s.addAttributeListener(null, listener, from, to);
    }

    // notifications
    // ---------------------------------------------------------------------------------

    /**
     * Collects, for each listener, the parts of [from, to) during which it is registered.
     */
    private Map<AttributeListener<D>,Dates<D>> gatherListeners
       (   final D from,
           final D to
       )
    {
	Map<AttributeListener<D>, Dates<D>> r = null;
	final DateIterator<D> intervals = listeners.dateIterator(from);
	// Walks intervals from the one at from while each starts before to; with half-open ranges, an
	// interval starting exactly at to is skipped.
	while (intervals.hasNext() && Utility.compare(intervals.nextFrom(), to) < 0) {
	    final D f = intervals.nextFrom();
	    final D t = intervals.nextTo();
	    intervals.next();
	    // Clips to the request: an interval [10, 30) under a request [0, 20) gives afrom 10 and
	    // ato 20.
	    final D afrom = Utility.compare(f, from) < 0 ? from : f;
	    final D ato = Utility.compare(t, to) > 0 ? to : t;
	    // Each listener active at the interval's start gets the clipped range, so one listener may
	    // collect several ranges.
	    final Iterator<AttributeListener<D>> ls = listeners.iterator(f);
	    while (ls.hasNext()) {
		final AttributeListener<D> l = ls.next();
		if (r == null)
		    r = new HashMap<AttributeListener<D>, Dates<D>>();
		Dates<D> ds = r.get(l);
		if (ds == null) {
		    ds = new TreeDates<D>();
		    r.put(l, ds);
		}
		ds.addRange(afrom, ato);
	    }
	}
	// Null when no interval overlaps; the caller tests for null.
	return r;
    }

    private void notifyListeners
       (   final AttributeEvent event,
           Map<AttributeListener<D>,Dates<D>> gathered,
           final D from
       )
    {
	// Each listener gets notifyEvent once per range it holds. There is no veto, and an exception
	// from a listener stops the listeners and ranges not yet reached, with nothing undone.
	for (Map.Entry<AttributeListener<D>, Dates<D>> e : gathered.entrySet()) {
	    final AttributeListener<D> l = e.getKey();
	    final Dates<D> ds = e.getValue();
	    final DateIterator<D> intervals = ds.dateIterator(from);
	    while (intervals.hasNext()) {
		final D f = intervals.nextFrom();
		final D t = intervals.nextTo();
		intervals.next();
		l.notifyEvent(event, f, t);
	    }
	}
    }

    public void fireAttributeEvent
        (   final AttributeEvent event,
            D from,
            D to
        )
    {
	// Both bounds null means the whole timeline, using the widest Date values cast unchecked to D;
	// a single null bound is left to checkRange.
	if (from == null && to == null) {
	    from = (D) new Date(Long.MIN_VALUE);
	    to = (D) new Date(Long.MAX_VALUE);
	}

    	Utility.checkNull(event);
    	Utility.checkRange(from, to);

    	Map<AttributeListener<D>, Dates<D>> gathered = null;
    	AttributeListenerSupport<D> support = null;
    	// Only the lookups hold the lock, so listeners and the nested support are called without
    	// it.
    	synchronized (this) {
    	    if (listeners != null)
    		gathered = gatherListeners(from, to);
    	    final String attributeName = event.getAttributeName();
    	    if (attributeName != null && supports != null)
    		support = supports.get(attributeName);
    	}

    	// Unnamed listeners hear the event before the attribute's nested support.
    	if (gathered != null)
    	    notifyListeners(event, gathered, from);
    	if (support != null)
    	    support.fireAttributeEvent(event, from, to);
    }

    public synchronized SortedSet<D> attributeListenerHistory(D from, D to)
    {
    	Utility.checkRange(from, to);

    	final SortedSet<D> history = new TreeSet<D>();
    	// Change dates of the unnamed set and of every nested support are merged and sorted,
    	// whatever the attribute.
    	if (listeners != null)
    	    history.addAll(Utility.extractChangeDates(listeners, from, to));
    	if (supports != null) {
    	    for (AttributeListenerSupport<D> support : supports.values())
    		history.addAll(support.attributeListenerHistory(from, to));
    	}
    	return history;
    }

    public synchronized Set<AttributeListener<D>> getAttributeListeners(D at)
    {
	Utility.checkNull(at);
	final Set<AttributeListener<D>> result = new LinkedHashSet<AttributeListener<D>>();
	if (listeners != null)
	    result.addAll(Adapters.asSet(listeners, at));
	if (supports != null) {
	    for (Map.Entry<String, AttributeListenerSupport<D>> entry :
		    supports.entrySet())
	    {
		final String attributeName = entry.getKey();
		final AttributeListenerSupport<D> support = entry.getValue();
		// Nested listeners come back as proxies carrying their attribute name, so they can be
		// passed back to add or remove; unnamed ones are returned as stored.
		final Set<AttributeListener<D>> ls = support.getAttributeListeners(at);
		for (AttributeListener<D> l : ls)
		    result.add(
			new AttributeListenerProxy<D, AttributeListener<D>>(
			    attributeName, l
			)
		    );
	    }
	}
	return result;
    }

    public synchronized boolean hasListeners(String attributeName, D at)
    {
	// An unnamed listener registered at the date counts for any attribute name, including null.
	if (listeners != null && !listeners.isEmpty(at))
	    return true;
	if (supports != null && attributeName != null) {
	    final AttributeListenerSupport<D> s = supports.get(attributeName);
	    if (s != null)
		return s.hasListeners(null, at);
	}
	// at is checked only after no listener has been found.
	Utility.checkNull(at);
	return false;
    }

    public synchronized boolean hasListeners(String attributeName, D from, D to)
    {
	if (listeners != null && !listeners.isEmptyThroughout(from, to))
	    return true;
	if (supports != null && attributeName != null) {
	    final AttributeListenerSupport<D> s = supports.get(attributeName);
	    if (s != null)
		return s.hasListeners(null, from, to);
	}
	Utility.checkRange(from, to);
	return false;
    }

    @SuppressWarnings("unchecked")
    private void readObject(final ObjectInputStream s)
	throws ClassNotFoundException, IOException
    {
	// defaultReadObject restores supports; the filtered set written by writeObject follows in the
	// stream, so the read order must match.
	s.defaultReadObject();
	listeners =
	    (DatedSet<AttributeListener<D>, D>)
		s.readObject();
    }

    private void removeAttributeListener
	(   final AttributeListener<D> listener,
	    final D from,
	    final D to
	)
    {
	Utility.checkNull(listener);
	Utility.checkRange(from, to);
	// Proxies are routed by attribute name, mirroring the add path.
	if (listener instanceof AttributeListenerProxy) {
	    final AttributeListenerProxy<D, AttributeListener<D>> l =
		(AttributeListenerProxy<D, AttributeListener<D>>) listener;
	    removeAttributeListener(l.getAttributeName(), l.getListener(), from, to);
	} else {
	    // Nothing to remove before the first unnamed add.
	    if (listeners == null)
		return;
	    listeners.remove(listener, from, to);
	}
    }

    public synchronized void removeAttributeListener
	(   final String attributeName,
	    final AttributeListener<D> listener,
	    final D from,
	    final D to
	)
    {
	if (attributeName == null) {
	    removeAttributeListener(listener, from, to);
	    return;
	}
	Utility.checkNull(listener);
	Utility.checkRange(from, to);
	// An unknown attribute name is a no-op once the arguments have been checked.
	if (supports == null)
	    return;
	final  AttributeListenerSupport<D> s = supports.get(attributeName);
	if (s == null)
	    return;
	s.removeAttributeListener(null, listener, from, to);
    }

    // serialization
    // ---------------------------------------------------------------------------------

    /**
     * Writes only the listeners that are serializable.
     */
    private void writeObject(ObjectOutputStream s)
	throws IOException
    {
	DatedSet<AttributeListener<D>, D> l;
	// The fields are written and the copy is made under the lock. Non-serializable listeners are
	// dropped and absent after deserialization.
	synchronized (this) {
	    s.defaultWriteObject();
	    if (listeners == null)
		l = null;
	    else {
		l = new HashSetByDate<AttributeListener<D>, D>();
		// Walks every interval and re-adds each serializable listener with that interval's bounds,
		// so its dates survive the copy.
		final DateIterator<D> intervals = listeners.dateIterator();
		while (intervals.hasNext()) {
		    final D f = intervals.nextFrom();
		    final D t = intervals.nextTo();
		    intervals.next();
		    final Iterator<AttributeListener<D>> ls =
			listeners.iterator(f);
		    while (ls.hasNext()) {
			final AttributeListener<D> ll = ls.next();
			if (ll instanceof Serializable)
			    l.add(ll, f, t);
		    }
		}
	    }
	}
	// Written outside the lock; the copy belongs to this call alone.
	s.writeObject(l);
    }

}
