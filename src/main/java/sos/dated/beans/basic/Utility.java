/*
 * Builds attribute events for an update to a dated object, checks or fires constraints with them,
 * applies the update and notifies listeners, each over a date range where from must come before
 * to. The int type code (an AttributeEvent constant) and the args array select matching cases in
 * createUpdateEvent and performUpdate, so both read args in the same layout. handleUpdate runs the
 * steps in a fixed order: events are built from the state before the change, constraints are fired
 * (and unfired again if one fails), the update is applied, then listeners are fired. handleCheck
 * builds the same events but only asks for violations. The last three methods do the same for a
 * single undated event, passing null for both dates.
 */
package sos.dated.beans.basic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import sos.dated.beans.AttributeConstraintSupport;
import sos.dated.beans.AttributeEvent;
import sos.dated.beans.AttributeListenerSupport;
import sos.dated.beans.ConstraintViolation;
import sos.dated.beans.DefaultAttributeEvent;
import sos.dated.util.Adapters;
import sos.dated.util.DateIterator;
import sos.dated.util.DatedCollection;
import sos.dated.util.DatedCollections;
import sos.dated.util.DatedList;
import sos.dated.util.DatedMap;
import sos.dated.util.DatedObject;
import sos.dated.util.DatedSet;
import sos.dated.util.DatedValue;
import sos.dated.util.ListIterator;
import sos.dated.util.ValueByDate;

/**
 * Helper class.
 * Not part of the public API.
 */
class Utility {
    
    /**
     * Only static helpers live here, so instances are never created.
     */
    private Utility() {}
    
    
    
    /**
     * Rejects empty and reversed ranges: from equal to to also throws IllegalArgumentException, so
     * every range reaching the helpers below spans at least one distinct start and end.
     */
    static <D> void checkRange(D from, D to) {
        if (compare(from, to) >= 0)
            throw new IllegalArgumentException();
    }
    
    static void checkNull(Object value) {
        if (value == null) throw new NullPointerException();
    }
    
    /**
     * Compares the first object with the second one. This assumes the
     * objects are {@link Comparable}.
     */
    @SuppressWarnings("unchecked")
    static int compare(Object obj1, Object obj2) {
        // The raw cast means a value that is not Comparable fails with ClassCastException, and a
        // null obj1 fails with NullPointerException; the sign follows compareTo, negative when
        // obj1 sorts first.
        return ((Comparable) obj1).compareTo(obj2);
    }
    
    /**
     * Gathers the start date of each sub-range that queryAtDates reports between from and to. The
     * TreeSet keeps them sorted by natural order and drops repeats, so D must be Comparable.
     */
    @SuppressWarnings("unchecked")
    static <D> SortedSet<D> extractChangeDates(
            DatedObject<D> object, D from, D to) {
        final SortedSet<D> set = new TreeSet<D>();
        
        DatedCollections.queryAtDates(object, from, to,
                new DatedCollections.Action<D>() {
            public void perform(DatedObject<D> object, D from, D to) {
                set.add(from);
            }
        });
        return set;
    }
    
    
    /**
     * Null-safe equality: two nulls, or the same reference, count as equivalent; null against a
     * non-null value is not; otherwise the first object's equals decides. For example
     * areEquivalent(null, null) returns true at the identity test.
     */
    static boolean areEquivalent(Object objA, Object objB) {
        if (objA == objB)
            return true;
        if (objA == null)
            return false;
        return objA.equals(objB);
    }
    
    
    /**
     * Reports the violations an update would cause without changing the object. When there is no
     * constraint support, or no constraint applies to this attribute in the range, it returns an
     * immutable empty set and skips building events.
     */
    static <D> Set<ConstraintViolation> handleCheck(
            Object source,
            String attributeName,
            AttributeConstraintSupport<D> support,
            DatedObject<D> object, D from, D to,
            int type, Object... args) {
        
        checkRange(from, to);
        
        boolean checkNeeded =
                support != null && support.hasConstraints(attributeName, from, to);
        if (! checkNeeded)
            return Collections.emptySet();
        
        // Events are built from the object's current state, since each one compares that state
        // with the requested change.
        DatedValue<AttributeEvent,D> events = createEvents(source, attributeName,
                object, from, to, type, args);
        return checkViolations(support, events, from, to);
    }
    
    /**
     * Asks the constraint support about each sub-range of the event value in turn and merges the
     * results. Sub-ranges with no event are ones where the update changes nothing, and they are
     * skipped. Violations found in several sub-ranges collapse into one entry when they are equal.
     */
    private static <D> Set<ConstraintViolation> checkViolations(
            final AttributeConstraintSupport<D> support,
            DatedValue<AttributeEvent,D> events, D from, D to) {
        
        final Set<ConstraintViolation> violations = new HashSet<ConstraintViolation>();
        
        DatedCollections.queryAtDates(events, from, to,
                new DatedCollections.Action<D>() {
            @SuppressWarnings("unchecked")
            public void perform(DatedObject<D> object, D from, D to) {
                DatedValue<AttributeEvent,D> eventsAt =
                    (DatedValue<AttributeEvent,D>) object;
                // Reading at the sub-range's start is enough because queryAtDates hands over
                // ranges in which the event value does not change.
                AttributeEvent event = eventsAt.get(from);
                if (event != null) {
                    Set<ConstraintViolation> localViolations =
                            support.checkAttributeEvent(event, from, to);
                    violations.addAll(localViolations);
                }
            }
        });
        
        return violations;
    }
    
    
    /**
     * Applies one update and returns performUpdate's result, which is non-null only for LIST_SET
     * and LIST_REMOVE_AT. Constraints are fired before the change, so a ConstraintViolation leaves
     * the object as it was. Listeners are fired only after the change has been made.
     */
    static <D> Object handleUpdate(
            Object source,
            String attributeName,
            AttributeConstraintSupport support,
            AttributeListenerSupport listenerSupport,
            DatedObject<D> object, D from, D to,
            int type, Object... args) throws ConstraintViolation {
        
        checkRange(from, to);
        
        boolean notifyNeeded =
                listenerSupport != null && listenerSupport.hasListeners(attributeName, from, to);
        boolean checkNeeded =
                support != null && support.hasConstraints(attributeName, from, to);
        
        // Events stay null when neither constraints nor listeners need them; the two later steps
        // test the same flags, so they never see null.
        DatedValue<AttributeEvent,D> events = null;
        // This must run before performUpdate, because createUpdateEvent reads old values and
        // indexes that the update will overwrite.
        if (notifyNeeded || checkNeeded)
            events = createEvents(source, attributeName, object, from, to, type, args);
        if (checkNeeded)
            notifyConstraints(support, events, from, to);
        
        Object result = performUpdate(object, from, to, type, args);
        
        // A failure in performUpdate throws before this point, so listeners hear only of updates
        // that were applied.
        if (notifyNeeded)
            notifyListeners(listenerSupport, events, from, to);
        return result;
    }
    
    
    /**
     * Splits the range into the sub-ranges that queryAtDates reports for the object and builds one
     * event per sub-range, read at its start date. A null event means the update changes nothing
     * there, and that sub-range stays empty in the result.
     */
    private static <D> DatedValue<AttributeEvent,D> createEvents(
            final Object source,
            final String attributeName,
            final DatedObject<D> datedObject,
            D from, D to,
            final int type, final Object ... args) {
        
        final ValueByDate<AttributeEvent,D> events =
                new ValueByDate<AttributeEvent,D>();
        
        DatedCollections.queryAtDates(datedObject, from, to,
                new DatedCollections.Action<D>() {
            public void perform(DatedObject<D> object, D from, D to) {
                AttributeEvent event =
                        createUpdateEvent(source, datedObject, attributeName,
                        from, type, args);
                // Sub-ranges without a change are left unset, so the later steps can skip them by
                // testing for null.
                if (event != null)
                    events.set(event, from, to);
            }
        });
        return events;
    }
    
    
    /**
     * Describes what the update of the given type would change at date from, or returns null when
     * it would change nothing. The args layout per type matches performUpdate. Validation here,
     * such as the index checks for inserts, throws before anything has been fired or changed.
     */
    private static <D> AttributeEvent createUpdateEvent(
            Object source, DatedObject datedObject,
            String attributeName, D from, int type, Object ... args) {

        switch (type) {
        // args[0] is the new value; no event when it equals the value already held at from.
        case AttributeEvent.VALUE_SET: // value set
            {
                Object newValue = args[0];
                Object oldValue = ((DatedValue) datedObject).get(from);
                if (areEquivalent(oldValue, newValue))
                    return null;
                return new DefaultAttributeEvent(source, attributeName,
                    AttributeEvent.VALUE_SET, oldValue, newValue, false);
            }
        // args are key and new value. The new value is masked before it is compared with the
        // stored one, and the reported entries carry unmasked values. A null old value from get
        // means the key is absent, so oldEntry is null.
        case AttributeEvent.MAP_PUT: // map put
            {
                Object key = args[0];
                Object newValue = Null.maskValue(args[1]);
                Object oldValue = ((DatedMap) datedObject).get(key, from);
                if (areEquivalent(oldValue, newValue))
                    return null;
                
                Map.Entry oldEntry =
                    oldValue == null ? null :
                    new UnmodifiableEntry(key, Null.unmaskValue(oldValue));
                Map.Entry newEntry = new UnmodifiableEntry(key, Null.unmaskValue(newValue));
                return new DefaultAttributeEvent(source, attributeName,
                    AttributeEvent.MAP_PUT, oldEntry, newEntry, false);
            }
        // args[0] is the map to put. Each masked entry is compared with the current value; changed
        // keys go into newValues in iteration order, and their previous values into oldValues if
        // they existed. For example, putting {a=1, b=2} over a map holding {a=1} reports new
        // {b=2}, old empty, and collectionNew becomes false.
        case AttributeEvent.MAP_PUT_ALL: // map put all
            {
                Map<Object,Object> newMap = (Map<Object,Object>) args[0];
                Map<Object,Object> maskMap = new MaskMap(newMap);
                
                Map<Object,Object> newValues = null;
                Map<Object,Object> oldValues = null;
                @SuppressWarnings("unchecked")
                DatedMap<Object,Object,D> map = (DatedMap) datedObject;
                boolean collectionNew = true;
                
                for (Map.Entry<Object,Object> entry : maskMap.entrySet()) {
                    Object key = entry.getKey();
                    Object newValue = entry.getValue();
                    Object oldValue = map.get(key, from);
                    if (areEquivalent(newValue, oldValue)) {
                        collectionNew = false;
                    } else {
                        if (newValues == null) newValues = new LinkedHashMap<Object,Object>();
                        newValues.put(key, Null.unmaskValue(newValue));
                        if (oldValue != null) {
                            if (oldValues == null) oldValues = new LinkedHashMap<Object,Object>();
                            oldValues.put(key, Null.unmaskValue(oldValue));
                        }
                    }
                }
                
                // Null means no entry changes anything, so no event is raised.
                if (newValues == null)
                    return null;
                
                // When every entry changes, the caller's own map is reported in place of the copy,
                // with its unmasked values.
                if (collectionNew)
                    newValues = newMap;
                if (oldValues == null)
                    oldValues = Collections.emptyMap();
                return new DefaultAttributeEvent(source, attributeName,
                        AttributeEvent.MAP_PUT_ALL, oldValues, newValues, false);
            }
        // args[0] is the key; no event when the key has no value at from.
        case AttributeEvent.MAP_REMOVE: // map remove
            {
                Object key = args[0];
                Object oldValue = ((DatedMap) datedObject).get(key, from);
                if (oldValue == null)
                    return null;
                
                Map.Entry oldEntry = new UnmodifiableEntry(key,
                        Null.unmaskValue(oldValue));
                return new DefaultAttributeEvent(source, attributeName,
                        AttributeEvent.MAP_REMOVE, oldEntry, null, false);
            }
        // args[0] holds the keys. Only keys with a value at from are reported, in the order the
        // collection iterates; if none has a value, there is no event.
        case AttributeEvent.MAP_REMOVE_ALL: // map remove keys
            {
                Collection<Object> oldKeys = (Collection) args[0];
                Map<Object,Object> oldValues = null;
                @SuppressWarnings("unchecked")
                DatedMap<Object,Object,D> map = (DatedMap) datedObject;
                
                for (Object key : oldKeys) {
                    Object oldValue = map.get(key, from);
                    if (oldValue == null)
                        continue;
                    if (oldValues == null) oldValues = new LinkedHashMap<Object,Object>();
                    oldValues.put(key, Null.unmaskValue(oldValue));
                }
                if (oldValues == null)
                    return null;
                
                return new DefaultAttributeEvent(source, attributeName,
                        AttributeEvent.MAP_REMOVE_ALL, oldValues, null, false);
            }
        // args[0] is the element; no event when the set already contains it at from.
        case AttributeEvent.SET_ADD: // set add
            {
                Object newEl = args[0];
                if (((DatedSet) datedObject).contains(newEl, from))
                    return null;
                
                return new DefaultAttributeEvent(source, attributeName,
                        AttributeEvent.SET_ADD, null, newEl, false);
            }
        // Collects the elements that are missing at from in a LinkedHashSet, which also folds
        // duplicates in the argument. For example, adding the list [x, y] when neither is present
        // reports {x, y} as a new set, because a list is never reported as-is.
        case AttributeEvent.SET_ADD_ALL: // set add all
            {
                Collection<Object> newEls = (Collection) args[0];
                Set<Object> addEls = null;
                DatedSet set = (DatedSet) datedObject;
                boolean newCollection = true;
                
                for (Object newEl : newEls) {
                    if (! set.contains(newEl, from)) {
                        if (addEls == null) addEls = new LinkedHashSet<Object>();
                        addEls.add(newEl);
                    } else {
                        newCollection = false;
                    }
                }
                if (addEls == null)
                    return null;
                // The caller's collection is reported directly only if it is a Set and none of its
                // elements was already present.
                if ((newEls instanceof Set) && newCollection)
                    addEls = (Set) newEls;
                
                return new DefaultAttributeEvent(source, attributeName,
                        AttributeEvent.SET_ADD_ALL, null, addEls, false);
            }
        // The cast is to DatedCollection, so only membership at from is tested; no event for an
        // element that is absent.
        case AttributeEvent.SET_REMOVE: // collection remove
            {
                Object oldEl = args[0];
                if (! ((DatedCollection) datedObject).contains(oldEl, from))
                    return null;
                
                return new DefaultAttributeEvent(source, attributeName,
                        AttributeEvent.SET_REMOVE, oldEl, null, false);
            }
        // Reports only the elements present at from, without repeats; if none is present, there is
        // no event.
        case AttributeEvent.SET_REMOVE_ALL: // collection remove all
            {
                Collection<Object> oldEls = (Collection) args[0];
                Set<Object> rmEls = null;
                @SuppressWarnings("unchecked")
                DatedCollection<Object,D> collection = (DatedCollection) datedObject;
                
                for (Object oldEl : oldEls) {
                    if (collection.contains(oldEl, from)) {
                        if (rmEls == null) rmEls = new LinkedHashSet<Object>();
                        rmEls.add(oldEl);
                    }
                }
                if (rmEls == null)
                    return null;
                
                return new DefaultAttributeEvent(source, attributeName,
                        AttributeEvent.SET_REMOVE_ALL, rmEls, null, false);
            }
        // args are the old and new element. There is no event when they are equivalent or the old
        // one is absent. When the new one is already present, the event is reported as a plain
        // SET_REMOVE.
        case AttributeEvent.SET_REPLACE: // collection update
            {
                Object oldEl = args[0];
                Object newEl = args[1];
                
                if (areEquivalent(oldEl, newEl))
                    return null;
                @SuppressWarnings("unchecked")
                DatedCollection<Object,D> collection = (DatedCollection) datedObject;
                if (! collection.contains(oldEl, from))
                    return null;
                // The new element is already there, so this only removes the old one
                if (collection.contains(newEl, from))
                    return new DefaultAttributeEvent(source, attributeName,
                            AttributeEvent.SET_REMOVE, oldEl, null, false);
                                
                return new DefaultAttributeEvent(source, attributeName,
                        AttributeEvent.SET_REPLACE, oldEl, newEl, false);
            }
        // Never returns null, even when nothing changes. Elements to remove are kept only if
        // present at from. An element that is also in addEls cancels out of both sets. For
        // example, with {a, b} present, removing [a, c] and adding [a, d] reports removed {} and
        // added {d}.
        case AttributeEvent.SET_REPLACE_ALL: // collection update all
            {
                Collection<Object> rmEls = (Collection) args[0];
                Collection<Object> addEls = (Collection) args[1];
                
                Set<Object> newRmEls = new LinkedHashSet<Object>();
                Set<Object> newAddEls = new LinkedHashSet<Object>();
                
                @SuppressWarnings("unchecked")
                DatedCollection<Object,D> collection = (DatedCollection) datedObject;
                
                for (Object rmEl : rmEls) {
                    if (collection.contains(rmEl, from))
                        newRmEls.add(rmEl);
                }
                for (Object addEl : addEls) {
                    if (newRmEls.contains(addEl))
                        newRmEls.remove(addEl);
                    else if (! collection.contains(addEl, from))
                        newAddEls.add(addEl);
                }
                
                return new DefaultAttributeEvent(source, attributeName,
                        AttributeEvent.SET_REPLACE_ALL, newRmEls, newAddEls, false);
            }
        // Lists accept duplicates, so there is always an event. The index is the size at from, the
        // position an appended element takes.
        case AttributeEvent.LIST_ADD: // list add
            {
                Object newEl = args[0];
                
                int index = ((DatedList) datedObject).size(from);
                UnmodifiableIndexedElement indexedEl = new UnmodifiableIndexedElement(index, newEl);
                return new DefaultAttributeEvent(source, attributeName,
                        AttributeEvent.LIST_ADD, null, indexedEl, false);
            }
        // One indexed element carries the whole collection, starting at the current size; an empty
        // collection still yields an event.
        case AttributeEvent.LIST_ADD_ALL: // list add all
            {
                Collection<Object> newEls = (Collection) args[0];
                
                int index = ((DatedList) datedObject).size(from);
                UnmodifiableIndexedElement indexedEl = new UnmodifiableIndexedElement(index, newEls);
                return new DefaultAttributeEvent(source, attributeName,
                        AttributeEvent.LIST_ADD_ALL, null, indexedEl, false);
            }
        // The position comes from indexOf at from; -1 means the element is absent and no event is
        // raised.
        case AttributeEvent.LIST_REMOVE: // list remove element
            {
                Object oldEl = args[0];
                
                DatedList list = (DatedList) datedObject;
                int index = list.indexOf(oldEl, from);
                if (index == -1)
                    return null;
                
                UnmodifiableIndexedElement indexedEl = new UnmodifiableIndexedElement(index, oldEl);
                return new DefaultAttributeEvent(source, attributeName,
                        AttributeEvent.LIST_REMOVE, indexedEl, null, false);
            }
        // Walks the list as it stands at from and records every element found in oldEls, with the
        // index from previousIndex() after next(). Each duplicate occurrence gets its own entry.
        // The event is raised even when nothing matches, with an empty list.
        case AttributeEvent.LIST_REMOVE_ALL: // list remove all
            {
                Collection<Object> oldEls = (Collection) args[0];
                
                DatedList list = (DatedList) datedObject;
                List<Object> rmEls = new ArrayList<Object>();
                ListIterator it = list.listIterator(from);
                while (it.hasNext()) {
                    Object oldEl = it.next();
                    if (oldEls.contains(oldEl)) {
                        int index = it.previousIndex();
                        rmEls.add(new UnmodifiableIndexedElement(index, oldEl));
                    }
                }
                return new DefaultAttributeEvent(source, attributeName,
                        AttributeEvent.LIST_REMOVE_ALL, rmEls, null, false);
            }
        // No event when the old element is absent at from or equals the new one; both indexed
        // elements share the old element's position.
        case AttributeEvent.LIST_REPLACE: // list update element
            {
                Object oldEl = args[0];
                Object newEl = args[1];
                
                DatedList list = (DatedList) datedObject;
                int index = list.indexOf(oldEl, from);
                if (index == -1 || areEquivalent(oldEl, newEl))
                    return null;
                
                UnmodifiableIndexedElement oldIndexedEl =
                        new UnmodifiableIndexedElement(index, oldEl);
                UnmodifiableIndexedElement newIndexedEl =
                        new UnmodifiableIndexedElement(index, newEl);
                return new DefaultAttributeEvent(source, attributeName,
                        AttributeEvent.LIST_REPLACE, oldIndexedEl, newIndexedEl, false);
            }
        // Counts every element in rmEls that occurs in the list, but reports as removed only those
        // not also being added.
        case AttributeEvent.LIST_REPLACE_ALL: // list update all
            {
                Collection<Object> rmEls = (Collection) args[0];
                Collection<Object> addEls = (Collection) args[1];
                
                List<Object> oldIndexedEls = new ArrayList<Object>();
                int removedCount = 0;
                
                DatedList list = (DatedList) datedObject;
                ListIterator it = list.listIterator(from);
                while (it.hasNext()) {
                    Object oldEl = it.next();
                    if (! rmEls.contains(oldEl))
                        continue;
                    removedCount++;
                    if (! addEls.contains(oldEl)) {
                        int index = it.previousIndex();
                        oldIndexedEls.add(new UnmodifiableIndexedElement(index, oldEl));
                    }
                }
                // Added elements are reported after the elements that survive; an element also in
                // addEls is removed too. For example, size 5 with 2 removed gives index 3.
                int index = list.size(from) - removedCount;
                UnmodifiableIndexedElement newIndexedEl = new UnmodifiableIndexedElement(index, addEls);
                return new DefaultAttributeEvent(source, attributeName,
                        AttributeEvent.LIST_REPLACE_ALL, oldIndexedEls, newIndexedEl, false);
            }
        // args are an Integer index (unboxed here) and the new element; no event when the element
        // at that index already equals it.
        case AttributeEvent.LIST_SET: // list set at index
            {
                int index = (Integer) args[0];
                Object newEl = args[1];
                
                DatedList list = (DatedList) datedObject;
                Object oldEl = list.get(index, from);
                if (areEquivalent(oldEl, newEl))
                    return null;
                
                UnmodifiableIndexedElement oldIndexedEl = new UnmodifiableIndexedElement(index, oldEl);
                UnmodifiableIndexedElement newIndexedEl = new UnmodifiableIndexedElement(index, newEl);
                return new DefaultAttributeEvent(source, attributeName,
                        AttributeEvent.LIST_SET, oldIndexedEl, newIndexedEl, false);
            }
        // An index equal to the size is allowed and appends. A larger one throws here, before any
        // constraint is fired or the list is changed.
        case AttributeEvent.LIST_ADD_AT: // list add at index
            {
                int index = (Integer) args[0];
                Object newEl = args[1];
                
                if (index > ((DatedList) datedObject).size(from))
                    throw new IndexOutOfBoundsException();
                
                UnmodifiableIndexedElement newIndexedEl = new UnmodifiableIndexedElement(index, newEl);
                return new DefaultAttributeEvent(source, attributeName,
                        AttributeEvent.LIST_ADD_AT, null, newIndexedEl, false);
            }
        // Same bounds rule as LIST_ADD_AT; the whole collection travels in one indexed element at
        // the insert position.
        case AttributeEvent.LIST_ADD_ALL_AT: // list add all at index
            {
                int index = (Integer) args[0];
                Collection<Object> newEls = (Collection) args[1];
                
                if (index > ((DatedList) datedObject).size(from))
                    throw new IndexOutOfBoundsException();
                
                UnmodifiableIndexedElement newIndexedEls = new UnmodifiableIndexedElement(index, newEls);
                return new DefaultAttributeEvent(source, attributeName,
                        AttributeEvent.LIST_ADD_ALL_AT, null, newIndexedEls, false);
            }    
        // Always raises an event; any bounds failure comes from the list's own get.
        case AttributeEvent.LIST_REMOVE_AT: // list remove at index
            {
                int index = (Integer) args[0];
                Object oldEl = ((DatedList) datedObject).get(index, from);
                UnmodifiableIndexedElement oldIndexedEl = new UnmodifiableIndexedElement(index, oldEl);
                return new DefaultAttributeEvent(source, attributeName,
                        AttributeEvent.LIST_REMOVE_AT, oldIndexedEl, null, false);
            }
        // Any type code without a case here is a programming error rather than a user input.
        default:
            throw new AssertionError();
        }
    }
    
    
    /**
     * Applies the change over the whole range, whatever the events showed for each sub-range, and
     * returns null except for LIST_SET and LIST_REMOVE_AT. Cases read args in the same layout as
     * createUpdateEvent.
     */
    private static <D> Object performUpdate(
        DatedObject datedObject, D from, D to,
        int type, Object ... args) {
        
        switch (type) {
        case AttributeEvent.VALUE_SET: // value set
            {
                Object newValue = args[0];
                ((DatedValue) datedObject).set(newValue, from, to);
                return null;
            }
        case AttributeEvent.MAP_PUT: // map put
            {
                Object key = args[0];
                // Must mask the same way as createUpdateEvent for MAP_PUT, or the stored values and the
                // compared values would differ.
                Object newValue = Null.maskValue(args[1]);
                
                ((DatedMap) datedObject).put(key, newValue, from, to);
                return null;
            }
        // The masked view is wrapped as a dated map valid from from to to, so one putAll writes
        // every entry over the range.
        case AttributeEvent.MAP_PUT_ALL: // map put all
            {
                Map<Object,Object> newMap = (Map<Object,Object>) args[0];
                Map<Object,Object> newMaskMap = new MaskMap(newMap);
                
                @SuppressWarnings("unchecked")
                DatedMap<Object,Object,D> map = (DatedMap) datedObject;
                map.putAll(Adapters.asDatedMap(newMaskMap, from, to));
                return null;
            }
        case AttributeEvent.MAP_REMOVE: // map remove
            {
                Object key = args[0];
                ((DatedMap) datedObject).remove(key, from, to);
                return null;
            }
        // Keys are removed through the map's key-set view, passed as a dated collection valid over
        // the range.
        case AttributeEvent.MAP_REMOVE_ALL: // map remove keys
            {
                Collection<Object> oldKeys = (Collection) args[0];
                
                @SuppressWarnings("unchecked")
                DatedMap<Object,Object,D> map = (DatedMap) datedObject;
                map.keySet().removeAll(Adapters.asDatedCollection(oldKeys, from, to));
                return null;
            }    
        // Set and list additions share this code because both go through DatedCollection.add.
        case AttributeEvent.SET_ADD:
        case AttributeEvent.LIST_ADD: // add
            {
                Object newEl = args[0];
                ((DatedCollection) datedObject).add(newEl, from, to);
                return null;
            }
        // A list's addAll here appends the whole collection, matching the index LIST_ADD_ALL
        // reported as the current size.
        case AttributeEvent.SET_ADD_ALL:
        case AttributeEvent.LIST_ADD_ALL: // add all
            {
                Collection<Object> newEls = (Collection) args[0];
                @SuppressWarnings("unchecked")
                DatedCollection<Object,D> collection = (DatedCollection) datedObject;
                collection.addAll(Adapters.asDatedCollection(newEls, from, to));
                return null;
            }
        case AttributeEvent.SET_REMOVE:
        case AttributeEvent.LIST_REMOVE: // remove
            {
                Object oldEl = args[0];
                ((DatedCollection) datedObject).remove(oldEl, from, to);
                return null;
            }
        // LIST_REMOVE_ALL shares this code, so every occurrence is passed to removeAll over the
        // whole range.
        case AttributeEvent.SET_REMOVE_ALL:
        case AttributeEvent.LIST_REMOVE_ALL: // remove all
            {
                Collection<Object> oldEls = (Collection) args[0];
                @SuppressWarnings("unchecked")
                DatedCollection<Object,D> collection = (DatedCollection) datedObject;
                collection.removeAll(Adapters.asDatedCollection(oldEls, from, to));
                return null;
            }
        // The dated result of remove supplies the sub-ranges where the old element was actually
        // present, so the new element is never added where the old one was absent.
        case AttributeEvent.SET_REPLACE: // collection update
            {
                Object oldEl = args[0];
                Object newEl = args[1];
                
                @SuppressWarnings("unchecked")
                DatedCollection<Object,D> collection = (DatedCollection) datedObject;
                // Add the new element wherever the old one was removed
                DateIterator<D> it = collection.remove(oldEl, from, to).dateIterator();
                while (it.hasNext()) {
                    collection.add(newEl, it.nextFrom(), it.nextTo());
                    it.next();
                }
                return null;
            }
        case AttributeEvent.SET_REPLACE_ALL:
        case AttributeEvent.LIST_REPLACE_ALL: // update all
            {
                Collection<Object> rmEls = (Collection) args[0];
                Collection<Object> addEls = (Collection) args[1];
                @SuppressWarnings("unchecked")
                DatedCollection<Object,D> collection = (DatedCollection) datedObject;
                
                // Removal runs before addition, so an element in both rmEls and addEls ends up
                // present over the range. LIST_REPLACE_ALL takes this branch too.
                collection.removeAll(Adapters.asDatedCollection(rmEls, from, to));
                collection.addAll(Adapters.asDatedCollection(addEls, from, to));
                return null;
            }
        // Equivalence is checked again because this method runs whether or not an event was built.
        // applyAtDates handles each sub-range on its own, since the old element's position may
        // differ between sub-ranges; sub-ranges where it is absent are left alone.
        case AttributeEvent.LIST_REPLACE: // list update element
            {
                final Object oldEl = args[0];
                final Object newEl = args[1];
                
                if (areEquivalent(oldEl, newEl))
                    return null;
                
                DatedCollections.applyAtDates(datedObject, from, to,
                        new DatedCollections.Action<D>() {
                    public void perform(DatedObject<D> object, D from, D to) {
                        DatedList list = (DatedList) object;
                        int index = list.indexOf(oldEl, from);
                        if (index != -1)
                            list.set(index, newEl, from, to);
                    }
                });
                return null;
            }
        // Returns the dated old elements that list.set gives back for the range.
        case AttributeEvent.LIST_SET: // list set at index
            {
                int index = (Integer) args[0];
                Object newEl = args[1];
                
                @SuppressWarnings("unchecked")
                DatedList<Object,D> list = (DatedList) datedObject;
                DatedValue<Object,D> oldEl = list.set(index, newEl, from, to);
                assert oldEl != null;
                return oldEl;
            }
        case AttributeEvent.LIST_ADD_AT: // list add at index
            {
                int index = (Integer) args[0];
                Object newEl = args[1];
                ((DatedList) datedObject).add(index, newEl, from, to);
                return null;
            }
        case AttributeEvent.LIST_ADD_ALL_AT: // list add all at index
            {
                int index = (Integer) args[0];
                Collection<Object> newEls = (Collection) args[1];
                @SuppressWarnings("unchecked")
                DatedList<Object,D> list = (DatedList) datedObject;
                list.addAll(
                    index, Adapters.asDatedCollection(newEls, from, to));
                return null;
            }
        // Returns whatever the list's remove gives back for the range.
        case AttributeEvent.LIST_REMOVE_AT: // list remove at index
            {
                int index = (Integer) args[0];
                return ((DatedList) datedObject).remove(index, from, to);
            }
        default:
            throw new AssertionError();
        }
    }
    
    
    /**
     * Fires one event per sub-range of the event value, clipped to the requested range, and
     * records what it fired. If any firing throws, every recorded event is unfired over its
     * sub-range and the exception is thrown again.
     */
    private static <D> void notifyConstraints(
            final AttributeConstraintSupport<D> support,
            DatedValue<AttributeEvent,D> events,
            D from, D to) throws ConstraintViolation {
        
        // Remember the fired events so they can be unfired on failure.
        ValueByDate<AttributeEvent,D> firedEvents =
                new ValueByDate<AttributeEvent,D>();
        try {
            DateIterator<D> it = events.dateIterator(from);
            // Stops at the first sub-range that starts at or after to.
            while (it.hasNext() && compare(it.nextFrom(), to) < 0) {
                D rawFrom = it.nextFrom();
                D rawTo = it.nextTo();
                it.next();
                // Clips the sub-range to the requested range. For example, a sub-range from 0 to
                // 10 with from 3 and to 7 is fired from 3 to 7.
                D realFrom = compare(rawFrom, from) < 0 ? from : rawFrom;
                D realTo = compare(rawTo, to) > 0 ? to : rawTo;
                
                AttributeEvent event = events.get(realFrom);
                if (event != null)
                    support.fireAttributeEvent(event, realFrom, realTo);
                // Recorded only after firing returns, so the event whose firing threw is never
                // unfired; null events are stored too and skipped when unfiring.
                firedEvents.set(event, realFrom, realTo);
            }
            
        } catch (Exception exc) {
            DatedCollections.queryAtDates(firedEvents, from, to,
                    new DatedCollections.Action<D>() {
                public void perform(
                        DatedObject<D> object, D from, D to) {
                    AttributeEvent event = ((DatedValue<AttributeEvent,D>) object).get(from);
                    if (event != null)
                        support.unfireAttributeEvent(event, from, to);
                }
            });
            // A checked exception in the try can only be a ConstraintViolation, so any other
            // exception is a RuntimeException and the cast holds. Errors are not caught at all and
            // skip the unfire step.
            if (exc instanceof ConstraintViolation)
                throw (ConstraintViolation) exc;
            throw (RuntimeException) exc;
        }
    }
    
    
    /**
     * Fires each sub-range's event after the update has been applied. Unlike notifyConstraints
     * there is no rollback, so an exception from a listener propagates with earlier listeners
     * already notified.
     */
    private static <D> void notifyListeners(
        final AttributeListenerSupport<D> support,
        DatedValue<AttributeEvent,D> events,
        D from, D to) {
        
        DatedCollections.queryAtDates(events, from, to,
                new DatedCollections.Action<D>() {
            public void perform(DatedObject<D> object, D from, D to) {
                AttributeEvent event =
                        ((DatedValue<AttributeEvent,D>) object).get(from);
                if (event != null)
                    support.fireAttributeEvent(event, from, to);
            }
        });
    }
    
    
    
    
    
    // ------------------------------------------------------
    // --------- Simple methods for undated events ---------
    // ------------------------------------------------------
    
    
    
    static Set<ConstraintViolation> checkViolations(
        AttributeConstraintSupport support,
        AttributeEvent event) {
        
        // No support or no event, for example because the value did not change, yields an
        // immutable empty set; otherwise the support is asked with null for both dates.
        if (support == null || event == null)
            return Collections.emptySet();
        return support.checkAttributeEvent(event, null, null);
    }
    
    
    static void notifyConstraints(
        AttributeConstraintSupport support,
        AttributeEvent event) throws ConstraintViolation {
        
        // Silently does nothing without support or without an event, so callers need not test
        // either.
        if (support != null && event != null)
            support.fireAttributeEvent(event, null, null);
    }
    
    
    static void notifyListeners(
        AttributeListenerSupport support,
        AttributeEvent event) {
        
        if (support != null && event != null)
            support.fireAttributeEvent(event, null, null);
    }
}
