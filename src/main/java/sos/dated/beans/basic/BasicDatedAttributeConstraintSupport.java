/*
 * Keeps date-ranged attribute constraints in two tiers. Constraints that apply to every attribute
 * sit in the transient dated set, while those for a single attribute go to a nested support of the
 * same class, stored under the attribute name and held there as unnamed. Firing, checking and
 * unfiring first gather, under the lock, the unnamed constraints active in the requested range,
 * clipped per constraint, and look up the nested support for the event's attribute. The
 * constraints are then called outside the lock, unnamed first, and vetoes are rolled back through
 * notifyEventVetoed. Custom serialization writes only serializable constraints.
 */
package sos.dated.beans.basic;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import sos.dated.beans.AttributeConstraint;
import sos.dated.beans.AttributeConstraintProxy;
import sos.dated.beans.AttributeConstraintSupport;
import sos.dated.beans.AttributeEvent;
import sos.dated.beans.ConstraintViolation;
import sos.dated.util.Adapters;
import sos.dated.util.DateIterator;
import sos.dated.util.DatedSet;
import sos.dated.util.Dates;
import sos.dated.util.HashSetByDate;
import sos.dated.util.Iterator;
import sos.dated.util.TreeDates;

public class BasicDatedAttributeConstraintSupport<D>
    implements AttributeConstraintSupport<D>, Serializable
{

    private static final long serialVersionUID = -3976642504765658037L;

    /**
     * Constraints that apply whatever the event's attribute, each with the date ranges it is
     * active; null until the first unnamed add. It is transient because writeObject writes a
     * filtered copy and readObject restores it.
     */
    private transient DatedSet<AttributeConstraint<D>, D> constraints;

    /**
     * Per-attribute nested supports, created on the first named add; each keeps that attribute's
     * constraints in its own unnamed set. Entries stay in the map after their constraints are
     * removed.
     */
    private Map<String, AttributeConstraintSupport<D>> supports;

    private void addAttributeConstraint
        (   final AttributeConstraint<D> constraint,
            final D from,
            final D to
        )
    {
	Utility.checkNull(constraint);
	// A proxy, as handed out by getAttributeConstraints for a named constraint, is unwrapped and
	// routed by its attribute name, so a constraint read out can be added again to the same place.
	if (constraint instanceof AttributeConstraintProxy) {
	    final AttributeConstraintProxy<D, AttributeConstraint<D>> c =
		(AttributeConstraintProxy<D, AttributeConstraint<D>>) constraint;
	    addAttributeConstraint(c.getAttributeName(), c.getListener(), from, to);
	} else {
	    // Created lazily, so a support without unnamed constraints carries no set.
	    if (constraints == null)
		constraints = new HashSetByDate<AttributeConstraint<D>, D>();
	    constraints.add(constraint, from, to);
	}
    }

    public synchronized void addAttributeConstraint
        (   final String attributeName,
            final AttributeConstraint<D> constraint,
            final D from,
            final D to
        )
    {
	if (attributeName == null) {
	    addAttributeConstraint(constraint, from, to);
	    return;
	}
	if (supports == null)
	    supports = new HashMap<String, AttributeConstraintSupport<D>>();
	AttributeConstraintSupport<D> s = supports.get(attributeName);
	if (s == null) {
	    s = new BasicDatedAttributeConstraintSupport<D>();
	    supports.put(attributeName, s);
	}
	// Passing a null name makes the nested support store the constraint in its own unnamed set.
	s.addAttributeConstraint(null, constraint, from, to);
    }

    // notifications
    // ---------------------------------------------------------------------------------

    public Set<ConstraintViolation> checkAttributeEvent
        (   final AttributeEvent event,
            final D from,
            final D to
        )
    {
	Utility.checkNull(event);
	Utility.checkRange(from, to);

	Map<AttributeConstraint<D>, Dates<D>> gathered = null;
	AttributeConstraintSupport<D> support = null;
	// Only the lookups run under the lock; the constraints and the nested support are called after
	// it is released, so their callbacks run without this object's lock held.
	synchronized (this) {
	    if (constraints != null)
		gathered = gatherConstraints(from, to);
	    final String attributeName = event.getAttributeName();
	    if (attributeName != null && supports != null)
		support = supports.get(attributeName);
	}

	// gathered is also null when constraints exist but none is active in [from, to), so an empty
	// set can come back even with registrations.
	if (gathered == null && support == null)
	    return Collections.emptySet();
	if (gathered != null && support != null) {
	    // The LinkedHashSet keeps unnamed violations ahead of the nested support's and keeps one
	    // copy of equal violations.
	    final Set<ConstraintViolation> violations =
		new LinkedHashSet<ConstraintViolation>();
	    violations.addAll(checkConstraints(event, gathered, from));
	    violations.addAll(support.checkAttributeEvent(event, from, to));
	    return violations;
	}
	if (gathered != null)
	    return checkConstraints(event, gathered, from);
	return support.checkAttributeEvent(event, from, to);
    }

    /**
     * Collects, for each constraint, the parts of [from, to) during which it is active.
     */
    private Map<AttributeConstraint<D>, Dates<D>> gatherConstraints
        (   final D from,
            final D to
        )
    {
	Map<AttributeConstraint<D>, Dates<D>> gathered = null;
	// Walks the set's intervals, starting from the one at from, while each starts before to; with
	// half-open ranges, an interval starting exactly at to is left out.
	final DateIterator<D> intervals = constraints.dateIterator(from);
	while (intervals.hasNext() && Utility.compare(intervals.nextFrom(), to) < 0) {
	    final D f = intervals.nextFrom();
	    final D t = intervals.nextTo();
	    intervals.next();
	    // Clips each interval to the request: with an interval [0, 10) and a request [5, 20),
	    // afrom is 5 and ato is 10.
	    final D afrom = Utility.compare(f, from) < 0 ? from : f;
	    final D ato = Utility.compare(t, to) > 0 ? to : t;
	    // Every constraint active at the interval's start gets the clipped range added to its own
	    // date set, so a constraint active across several intervals collects several ranges.
	    final Iterator<AttributeConstraint<D>> cs = constraints.iterator(f);
	    while (cs.hasNext()) {
		final AttributeConstraint<D> c = cs.next();
		if (gathered == null)
		    gathered =
			new HashMap<AttributeConstraint<D>, Dates<D>>();
		Dates<D> ds = gathered.get(c);
		if (ds == null) {
		    ds = new TreeDates<D>();
		    gathered.put(c, ds);
		}
		ds.addRange(afrom, ato);
	    }
	}
	// Null rather than an empty map when nothing overlaps; every caller tests for null.
	return gathered;
    }

    private void notifyConstraints
        (   final AttributeEvent event,
            Map<AttributeConstraint<D>, Dates<D>> gathered,
            final D from
        )
	throws ConstraintViolation
    {
	final Map<AttributeConstraint<D>, Dates<D>> s =
	    new HashMap<AttributeConstraint<D>, Dates<D>>();
	// Each constraint is told of its intervals in turn through notifyVetoableEvent; ms records the
	// intervals that constraint has accepted, and s the constraints that accepted all of theirs.
	try {
	    for (Map.Entry<AttributeConstraint<D>, Dates<D>> e : gathered.entrySet()) {
		final AttributeConstraint<D> c = e.getKey();
		final Dates<D> ds = e.getValue();
		final TreeDates<D> ms = new TreeDates<D>();
		try {
		    final DateIterator<D> intervals = ds.dateIterator(from);
		    while (intervals.hasNext()) {
			final D f = intervals.nextFrom();
			final D t = intervals.nextTo();
			intervals.next();
			c.notifyVetoableEvent(event, f, t);
			// Recorded only after the call returns, so the interval whose notification threw is
			// not then told it was vetoed.
			ms.addRange(f, t);
		    }
		} catch (Exception ee) {
		    // veto the intervals of this constraint that were already notified
		    final DateIterator<D> intervals = ms.dateIterator(from);
		    while (intervals.hasNext()) {
			final D f = intervals.nextFrom();
			final D t = intervals.nextTo();
			intervals.next();
			c.notifyEventVetoed(event, f, t);
		    }
		    throw ee;
		}
		// Filled only once the constraint has accepted every interval, so the outer handler does
		// not repeat the rollback the inner handler already did.
		s.put(c, ds);
	    }
	} catch (Exception e) {
	    // veto all constraints that were fully notified before the failure
	    for (Map.Entry<AttributeConstraint<D>, Dates<D>> ee : s.entrySet()) {
		final AttributeConstraint<D> c = ee.getKey();
		final DateIterator<D> intervals = ee.getValue().dateIterator(from);
		while (intervals.hasNext()) {
		    final D f = intervals.nextFrom();
		    final D t = intervals.nextTo();
		    intervals.next();
		    c.notifyEventVetoed(event, f, t);
		}
	    }
	    // The method declares only ConstraintViolation, so precise rethrow means anything else
	    // reaching here is unchecked and the cast holds.
	    if (e instanceof ConstraintViolation)
		throw (ConstraintViolation) e;
	    throw (RuntimeException) e;
	}
    }

    private void unnotifyConstraints
        (   final AttributeEvent event,
            Map<AttributeConstraint<D>, Dates<D>> gathered,
            final D from
        )
    {
	// Tells every gathered constraint that each of its intervals was vetoed, without tracking
	// whether it had accepted them; used after the nested support vetoes a fire, and by
	// unfireAttributeEvent.
	for (Map.Entry<AttributeConstraint<D>, Dates<D>> e : gathered.entrySet()) {
	    final AttributeConstraint<D> c = e.getKey();
	    final DateIterator<D> intervals = e.getValue().dateIterator(from);
	    while (intervals.hasNext()) {
		final D f = intervals.nextFrom();
		final D t = intervals.nextTo();
		intervals.next();
		c.notifyEventVetoed(event, f, t);
	    }
	}
    }

    private Set<ConstraintViolation> checkConstraints
        (   final AttributeEvent event,
            Map<AttributeConstraint<D>, Dates<D>> gathered,
            final D from
        )
    {
	Set<ConstraintViolation> result = null;
	for (Map.Entry<AttributeConstraint<D>, Dates<D>> e : gathered.entrySet()) {
	    final AttributeConstraint<D> c = e.getKey();
	    final DateIterator<D> intervals = e.getValue().dateIterator(from);
	    while (intervals.hasNext()) {
		final D f = intervals.nextFrom();
		final D t = intervals.nextTo();
		intervals.next();
		// A null answer means no violation; nothing is fired or vetoed here, so checking needs no
		// rollback.
		final ConstraintViolation violation = c.checkEvent(event, f, t);
		if (violation != null) {
		    if (result == null)
			result = new LinkedHashSet<ConstraintViolation>();
		    result.add(violation);
		}
	    }
	}

	// An immutable empty set when no interval is violated.
	if (result == null)
	    result = Collections.emptySet();

	return result;
    }

    public void fireAttributeEvent
        (   final AttributeEvent event,
            D from,
            D to
        )
	throws ConstraintViolation
    {
	// Both bounds null means the whole timeline: the widest Date values are used, cast unchecked
	// to D. A single null bound is left to checkRange.
	if (from == null && to == null) {
	    from = (D) new Date(Long.MIN_VALUE);
	    to = (D) new Date(Long.MAX_VALUE);
	}

	Utility.checkNull(event);
	Utility.checkRange(from, to);

	Map<AttributeConstraint<D>, Dates<D>> gathered = null;
	AttributeConstraintSupport<D> support = null;
	synchronized (this) {
	    if (constraints != null)
		gathered = gatherConstraints(from, to);
	    final String attributeName = event.getAttributeName();
	    if (attributeName != null && supports != null)
		support = supports.get(attributeName);
	}

	// Unnamed constraints are notified first, and a veto from them propagates before the
	// attribute's own support is fired. A veto from that support is told to them in turn.
	if (gathered != null)
	    notifyConstraints(event, gathered, from);
	if (support != null) {
	    try {
		support.fireAttributeEvent(event, from, to);
	    } catch (Exception e) {
		// Runs only when the nested support vetoes after the unnamed constraints have accepted;
		// the exception is then rethrown unchanged.
		if (gathered != null)
		    unnotifyConstraints(event, gathered, from);
		throw e;
	    }
	}
    }

    public synchronized SortedSet<D> attributeConstraintHistory
        (   final D from,
            final D to
        )
    {
	Utility.checkRange(from, to);

	// The TreeSet sorts and merges the change dates of the unnamed set and of every nested
	// support, whatever their attribute.
	final SortedSet<D> history = new TreeSet<D>();
	if (constraints != null)
	    history.addAll(Utility.extractChangeDates(constraints, from, to));
	if (supports != null) {
	    for (AttributeConstraintSupport<D> support : supports.values())
		history.addAll(support.attributeConstraintHistory(from, to));
	}
	return history;
    }

    public synchronized Set<AttributeConstraint<D>> getAttributeConstraints(final D at)
    {
	Utility.checkNull(at);
	final Set<AttributeConstraint<D>> result =
	    new LinkedHashSet<AttributeConstraint<D>>();
	if (constraints != null)
	    result.addAll(Adapters.asSet(constraints, at));
	if (supports != null) {
	    for (Map.Entry<String, AttributeConstraintSupport<D>> entry :
		supports.entrySet())
	    {
		final String attributeName = entry.getKey();
		final AttributeConstraintSupport<D> support = entry.getValue();
		// Nested constraints come back wrapped in proxies carrying their attribute name, so
		// passing one to add or remove reaches the same nested support; unnamed ones are returned
		// as stored.
		final Set<AttributeConstraint<D>> cs = support.getAttributeConstraints(at);
		for (AttributeConstraint<D> c : cs)
		    result.add(
			new AttributeConstraintProxy<D, AttributeConstraint<D>>(
			    attributeName, c
			)
		    );
	    }
	}
	return result;
    }

    public synchronized boolean hasConstraints
        (   final String attributeName,
            final D at
        )
    {
	// An unnamed constraint active at the date counts for any attribute name, including null.
	if (constraints != null && !constraints.isEmpty(at))
	    return true;
	if (supports != null && attributeName != null) {
	    final AttributeConstraintSupport<D> s = supports.get(attributeName);
	    if (s != null)
		return s.hasConstraints(null, at);
	}
	// at is checked only after no constraint has been found.
	Utility.checkNull(at);
	return false;
    }

    public synchronized boolean hasConstraints
        (   final String attributeName,
            final D from,
            final D to
        )
    {
	// Same two-tier rule over a range: any unnamed constraint not empty throughout [from, to)
	// answers true before the named support is asked.
	if (constraints != null && !constraints.isEmptyThroughout(from, to))
	    return true;
	if (supports != null && attributeName != null) {
	    final AttributeConstraintSupport<D> s = supports.get(attributeName);
	    if (s != null)
		return s.hasConstraints(null, from, to);
	}
	Utility.checkRange(from, to);
	return false;
    }

    @SuppressWarnings("unchecked")
    private void readObject(final ObjectInputStream s)
	throws ClassNotFoundException, IOException
    {
	// defaultReadObject restores supports; the next object in the stream is the filtered set
	// written by writeObject, so both methods must keep this order.
	s.defaultReadObject();
	constraints =
	    (DatedSet<AttributeConstraint<D>, D>)
		s.readObject();
    }

    private void removeAttributeConstraint
        (   final AttributeConstraint<D> constraint,
            final D from,
            final D to
        )
    {
	Utility.checkNull(constraint);
	Utility.checkRange(from, to);
	// Proxies are routed by attribute name, mirroring the add path.
	if (constraint instanceof AttributeConstraintProxy) {
	    final AttributeConstraintProxy<D, AttributeConstraint<D>> c =
		(AttributeConstraintProxy<D, AttributeConstraint<D>>) constraint;
	    removeAttributeConstraint(c.getAttributeName(), c.getListener(), from, to);
	} else {
	    // Nothing to remove before the first unnamed add.
	    if (constraints == null)
		return;
	    constraints.remove(constraint, from, to);
	}
    }

    public synchronized void removeAttributeConstraint
        (   final String attributeName,
            final AttributeConstraint<D> constraint,
            final D from,
            final D to
        )
    {
	if (attributeName == null) {
	    removeAttributeConstraint(constraint, from, to);
	    return;
	}
	Utility.checkNull(constraint);
	Utility.checkRange(from, to);
	// An unknown attribute name is a no-op once the arguments have been checked.
	if (supports == null)
	    return;
	final AttributeConstraintSupport<D> s = supports.get(attributeName);
	if (s == null)
	    return;
	s.removeAttributeConstraint(null, constraint, from, to);
    }

    // notification veto
    // ---------------------------------------------------------------------------------

    public void unfireAttributeEvent
        (   final AttributeEvent event,
            final D from,
            final D to
        )
    {
	Utility.checkNull(event);
	Utility.checkRange(from, to);

	Map<AttributeConstraint<D>, Dates<D>> gathered = null;
	AttributeConstraintSupport<D> support = null;
	synchronized (this) {
	    if (constraints != null)
		gathered = gatherConstraints(from, to);
	    final String attributeName = event.getAttributeName();
	    if (attributeName != null && supports != null)
		support = supports.get(attributeName);
	}

	// Every gathered unnamed constraint is told of the veto before the nested support, the same
	// order as firing.
	if (gathered != null)
	    unnotifyConstraints(event, gathered, from);
	if (support != null)
	    support.unfireAttributeEvent(event, from, to);
    }

    // serialization
    // ---------------------------------------------------------------------------------

    /**
     * Writes only the constraints that are serializable.
     */
    private void writeObject(ObjectOutputStream s) throws IOException
    {
	DatedSet<AttributeConstraint<D>, D> c;
	// The fields are written and the copy is built under the lock. Non-serializable constraints
	// are dropped and are gone after deserialization. Nested supports are written by
	// defaultWriteObject and filter their own.
	synchronized (this) {
	    s.defaultWriteObject();
	    if (constraints == null)
		c = null;
	    else {
		c = new HashSetByDate<AttributeConstraint<D>, D>();
		// The argument-free dateIterator walks every interval, and each serializable constraint is
		// re-added with that interval's bounds, so its dates survive.
		final DateIterator<D> intervals = constraints.dateIterator();
		while (intervals.hasNext()) {
		    final D f = intervals.nextFrom();
		    final D t = intervals.nextTo();
		    intervals.next();
		    final Iterator<AttributeConstraint<D>> cs =
			constraints.iterator(f);
		    while (cs.hasNext()) {
			final AttributeConstraint<D> cc = cs.next();
			if (cc instanceof Serializable)
			    c.add(cc, f, t);
		    }
		}
	    }
	}
	// Written outside the lock; the copy belongs to this call alone.
	s.writeObject(c);
    }

}
