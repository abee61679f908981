/*
 * Static helpers that guard a List-valued attribute held by the caller. Each mutator that has a
 * real change to make builds one DefaultAttributeEvent describing it with indexed elements, hands
 * it to Utility.notifyConstraints, applies the change to the list, and then hands the same event
 * to Utility.notifyListeners. Each check* method builds the event its mutator would build but only
 * returns what Utility.checkViolations reports, so the list is never touched and a change can be
 * tested before it is made. The read-only helpers delegate straight to the list, and no state is
 * kept between calls.
 */
package sos.dated.beans.basic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import sos.dated.beans.AttributeConstraintSupport;
import sos.dated.beans.AttributeEvent;
import sos.dated.beans.AttributeListenerSupport;
import sos.dated.beans.ConstraintViolation;
import sos.dated.beans.DefaultAttributeEvent;

public class ListAttributes {

    /**
     * The private constructor means the class is only used through its static methods.
     */
    private ListAttributes() {
    }

    public static boolean contains(List<?> value, Object o) {
        return value.contains(o);
    }

    public static int count(List<?> value) {
        return value.size();
    }

    /**
     * Gives true when the list holds at least one element; an empty list gives false.
     */
    public static boolean exists(List<?> value) {
        return !value.isEmpty();
    }

    public static <T> Set<ConstraintViolation> checkRemove(Object source, String attribute, AttributeConstraintSupport constraints, List<T> value, Object o) {
        // indexOf finds the first equal element, so for [a,b,a] and a the event names index 0, the
        // same element remove(Object) would take out.
        int index = value.indexOf(o);
        // An element that is absent yields no event and no violations, matching remove(Object),
        // which then does nothing.
        if (index == -1) return Collections.emptySet();
        UnmodifiableIndexedElement removed = new UnmodifiableIndexedElement(index, o);
        DefaultAttributeEvent e = new DefaultAttributeEvent(source, attribute, AttributeEvent.LIST_REMOVE, removed, null, false);
        return Utility.checkViolations(constraints, e);
    }

    public static <T> Set<ConstraintViolation> checkRemoveAll(Object source, String attribute, AttributeConstraintSupport constraints, List<T> value, Collection<?> c) {
        Utility.checkNull(c);
        List<UnmodifiableIndexedElement> removed = new ArrayList<UnmodifiableIndexedElement>();
        // The ListIterator's previousIndex gives the position of the element just returned, so
        // every occurrence is recorded at its place before any removal. For [a,b,a] with c = {a}
        // this gives (0,a) and (2,a).
        ListIterator<T> iterator = value.listIterator();
        while (iterator.hasNext()) {
            T t = iterator.next();
            if (!c.contains(t)) continue;
            int i = iterator.previousIndex();
            removed.add(new UnmodifiableIndexedElement(i, t));
        }
        // There is no early return here, so a collection that matches nothing still produces an
        // event whose removed list is empty.
        DefaultAttributeEvent e = new DefaultAttributeEvent(source, attribute, AttributeEvent.LIST_REMOVE_ALL, removed, null, false);
        return Utility.checkViolations(constraints, e);
    }

    public static <T> Set<ConstraintViolation> checkReplace(Object source, String attribute, AttributeConstraintSupport constraints, List<T> value, Object oldValue, T newValue) {
        int index = value.indexOf(oldValue);
        // No event is built when oldValue is absent or when it is equivalent to newValue, because
        // the list would not change.
        if (index == -1 || Utility.areEquivalent(oldValue, newValue)) return Collections.emptySet();
        // Both elements share the index of the first occurrence, the slot that replace overwrites.
        UnmodifiableIndexedElement oldElement = new UnmodifiableIndexedElement(index, oldValue);
        UnmodifiableIndexedElement newElement = new UnmodifiableIndexedElement(index, newValue);
        DefaultAttributeEvent e = new DefaultAttributeEvent(source, attribute, AttributeEvent.LIST_REPLACE, oldElement, newElement, false);
        return Utility.checkViolations(constraints, e);
    }

    public static <T> Set<ConstraintViolation> checkReplaceAll(Object source, String attribute, AttributeConstraintSupport constraints, List<T> value, Collection<?> oldValues, Collection<? extends T> newValues) {
        List<UnmodifiableIndexedElement> replacedOldValues = new ArrayList<UnmodifiableIndexedElement>();
        int removedCount = 0;
        // Mirrors replaceAll: removedCount counts every list element found in oldValues, while
        // replacedOldValues leaves out those that newValues puts back. For [a,b,c] with oldValues
        // {a,b} and newValues {b,d}, removedCount is 2, only (0,a) is recorded, and the new values
        // start at index 1 of the result [c,b,d].
        ListIterator<T> iterator = value.listIterator();
        while (iterator.hasNext()) {
            T t = iterator.next();
            if (!oldValues.contains(t)) continue;
            removedCount++; // removeAll takes it even when newValues holds it too
            if (newValues.contains(t)) continue; // check sparse replace
            int i = iterator.previousIndex();
            replacedOldValues.add(new UnmodifiableIndexedElement(i, t));
        }
        // The index is the list size minus the number of elements in oldValues. For example, [a,b,c]
        // with oldValues {a,b} gives entries (0,a) and (1,b), so the new values are at index
        // 3-2=1.
        int index = value.size() - removedCount;
        // the added new values should appear in order of insertion.
        UnmodifiableIndexedElement newValue = new UnmodifiableIndexedElement(index, newValues);
        DefaultAttributeEvent e = new DefaultAttributeEvent(source, attribute, AttributeEvent.LIST_REPLACE_ALL, replacedOldValues, newValue, false);
        return Utility.checkViolations(constraints, e);
    }

    public static <T> Set<ConstraintViolation> checkSet(Object source, String attribute, AttributeConstraintSupport constraints, List<T> value, int index, T element) {
        // get throws IndexOutOfBoundsException for a bad index before any event exists.
        T oldValue = value.get(index);
        // Setting an equivalent value is not a change, so no event is checked.
        if (Utility.areEquivalent(oldValue, element)) return Collections.emptySet();
        UnmodifiableIndexedElement oldElement = new UnmodifiableIndexedElement(index, oldValue);
        UnmodifiableIndexedElement newElement = new UnmodifiableIndexedElement(index, element);
        DefaultAttributeEvent e = new DefaultAttributeEvent(source, attribute, AttributeEvent.LIST_SET, oldElement, newElement, false);
        return Utility.checkViolations(constraints, e);
    }

    public static <T> Set<ConstraintViolation> checkAdd(Object source, String attribute, AttributeConstraintSupport constraints, List<T> value, T t) {
        // The element is recorded at the current size, the slot that an append fills; a list of 3
        // gives index 3.
        int size = value.size();
        UnmodifiableIndexedElement added = new UnmodifiableIndexedElement(size, t);
        DefaultAttributeEvent e = new DefaultAttributeEvent(source, attribute, AttributeEvent.LIST_ADD, null, added, false);
        return Utility.checkViolations(constraints, e);
    }

    public static <T> Set<ConstraintViolation> checkAddAll(Object source, String attribute, AttributeConstraintSupport constraints, List<T> value, Collection<? extends T> c) {
        // The whole collection goes into one indexed element that starts at the current size.
        int size = value.size();
        // the added elements should appear in order
        UnmodifiableIndexedElement added = new UnmodifiableIndexedElement(size, c);
        DefaultAttributeEvent e = new DefaultAttributeEvent(source, attribute, AttributeEvent.LIST_ADD_ALL, null, added, false);
        return Utility.checkViolations(constraints, e);
    }

    public static <T> Set<ConstraintViolation> checkAdd(Object source, String attribute, AttributeConstraintSupport constraints, List<T> value, int index, T t) {
        // Index may equal size, which means appending; for a list of 2, index 2 is accepted and 3
        // throws.
        if (index < 0 || index > value.size()) throw new IndexOutOfBoundsException();
        UnmodifiableIndexedElement added = new UnmodifiableIndexedElement(index, t);
        DefaultAttributeEvent e = new DefaultAttributeEvent(source, attribute, AttributeEvent.LIST_ADD_AT, null, added, false);
        return Utility.checkViolations(constraints, e);
    }

    public static <T> Set<ConstraintViolation> checkAddAll(Object source, String attribute, AttributeConstraintSupport constraints, List<T> value, int index, Collection<? extends T> c) {
        if (index < 0 || index > value.size()) throw new IndexOutOfBoundsException();
        UnmodifiableIndexedElement added = new UnmodifiableIndexedElement(index, c);
        DefaultAttributeEvent e = new DefaultAttributeEvent(source, attribute, AttributeEvent.LIST_ADD_ALL_AT, null, added, false);
        return Utility.checkViolations(constraints, e);
    }

    public static <T> Set<ConstraintViolation> checkRemove(Object source, String attribute, AttributeConstraintSupport constraints, List<T> value, int index) {
        // get both captures the element to report and throws for a bad index.
        final T oldValue = value.get(index);
        UnmodifiableIndexedElement removed = new UnmodifiableIndexedElement(index, oldValue);
        DefaultAttributeEvent e = new DefaultAttributeEvent(source, attribute, AttributeEvent.LIST_REMOVE_AT, removed, null, false);
        return Utility.checkViolations(constraints, e);
    }

    public static <T> T get(List<T> value, int index) {
        return value.get(index);
    }

    /**
     * Callers get a view they cannot modify, so writes have to go through the methods here, which
     * emit events.
     */
    public static <T> List<T> list(List<T> value) {
        return Collections.unmodifiableList(value);
    }

    public static <T> void set(final Object source, final String attribute, final AttributeConstraintSupport constraints, AttributeListenerSupport listeners, List<T> value, int index, T element) throws ConstraintViolation {
        final T oldValue = value.get(index);
        // An equivalent value leaves the list as it is and fires nothing.
        if (Utility.areEquivalent(oldValue, element)) return; // check equality

        UnmodifiableIndexedElement oldElement = new UnmodifiableIndexedElement(index, oldValue);
        UnmodifiableIndexedElement newElement = new UnmodifiableIndexedElement(index, element);
        DefaultAttributeEvent e = new DefaultAttributeEvent(source, attribute, AttributeEvent.LIST_SET, oldElement, newElement, false);

        // Constraints are told before the write; if this throws ConstraintViolation, the set and
        // the listener call never run and the list stays unchanged.
        Utility.notifyConstraints(constraints, e);
        value.set(index, element);
        // Listeners hear of the change only after it has been applied.
        Utility.notifyListeners(listeners, e);
    }

    public static <T> void add(final Object source, final String attribute, final AttributeConstraintSupport constraints, AttributeListenerSupport listeners, List<T> value, T t) throws ConstraintViolation {
        // The index is taken before add, because the size grows by one afterwards.
        int index = value.size();
        UnmodifiableIndexedElement added = new UnmodifiableIndexedElement(index, t);
        DefaultAttributeEvent e = new DefaultAttributeEvent(source, attribute, AttributeEvent.LIST_ADD, null, added, false);

        Utility.notifyConstraints(constraints, e);
        value.add(t);
        Utility.notifyListeners(listeners, e);
    }

    public static <T> void addAll(final Object source, final String attribute, final AttributeConstraintSupport constraints, AttributeListenerSupport listeners, List<T> value, Collection<? extends T> c) throws ConstraintViolation {
        // The start index is taken before addAll; with 4 elements and 2 added, the new elements
        // land at 4 and 5.
        int index = value.size();

        UnmodifiableIndexedElement added = new UnmodifiableIndexedElement(index, c);
        DefaultAttributeEvent e = new DefaultAttributeEvent(source, attribute, AttributeEvent.LIST_ADD_ALL, null, added, false);

        Utility.notifyConstraints(constraints, e);
        value.addAll(c);
        Utility.notifyListeners(listeners, e);
    }

    public static <T> void add(final Object source, final String attribute, final AttributeConstraintSupport constraints, AttributeListenerSupport listeners, List<T> value, int index, T t) throws ConstraintViolation {
        // An index above size is rejected before any event is built or any constraint is asked.
        if (index > value.size()) throw new IndexOutOfBoundsException();
        UnmodifiableIndexedElement added = new UnmodifiableIndexedElement(index, t);
        DefaultAttributeEvent e = new DefaultAttributeEvent(source, attribute, AttributeEvent.LIST_ADD_AT, null, added, false);

        Utility.notifyConstraints(constraints, e);
        value.add(index, t);
        Utility.notifyListeners(listeners, e);
    }

    public static <T> void addAll(final Object source, final String attribute, final AttributeConstraintSupport constraints, AttributeListenerSupport listeners, List<T> value, int index, Collection<? extends T> c) throws ConstraintViolation {
        if (index > value.size()) throw new IndexOutOfBoundsException();

        UnmodifiableIndexedElement added = new UnmodifiableIndexedElement(index, c);
        DefaultAttributeEvent e = new DefaultAttributeEvent(source, attribute, AttributeEvent.LIST_ADD_ALL_AT, null, added, false);

        Utility.notifyConstraints(constraints, e);
        value.addAll(index, c);
        Utility.notifyListeners(listeners, e);
    }

    public static <T> void remove(final Object source, final String attribute, final AttributeConstraintSupport constraints, AttributeListenerSupport listeners, List<T> value, int index) throws ConstraintViolation {
        // get captures the removed element and throws for a bad index before anyone is notified.
        T oldValue = value.get(index);
        UnmodifiableIndexedElement removed = new UnmodifiableIndexedElement(index, oldValue);
        DefaultAttributeEvent e = new DefaultAttributeEvent(source, attribute, AttributeEvent.LIST_REMOVE_AT, removed, null, false);

        Utility.notifyConstraints(constraints, e);
        value.remove(index);
        Utility.notifyListeners(listeners, e);
    }

    public static <T> void remove(final Object source, final String attribute, final AttributeConstraintSupport constraints, AttributeListenerSupport listeners, List<T> value, Object o) throws ConstraintViolation {
        int index = value.indexOf(o);
        // An absent element is a silent no-op, with no constraint call and no listener event.
        if (index == -1) return;

        UnmodifiableIndexedElement removed = new UnmodifiableIndexedElement(index, o);
        DefaultAttributeEvent e = new DefaultAttributeEvent(source, attribute, AttributeEvent.LIST_REMOVE, removed, null, false);

        Utility.notifyConstraints(constraints, e);
        // remove(Object) takes out the first occurrence, the same one indexOf found.
        value.remove(o);
        Utility.notifyListeners(listeners, e);
    }

    public static <T> void removeAll(final Object source, final String attribute, final AttributeConstraintSupport constraints, AttributeListenerSupport listeners, List<T> value, Collection<?> c) throws ConstraintViolation {
        Utility.checkNull(c);

        // Positions are recorded before removal, exactly as checkRemoveAll does, so both build the
        // same event.
        List<UnmodifiableIndexedElement> removed = new ArrayList<UnmodifiableIndexedElement>();
        ListIterator<T> iterator = value.listIterator();
        while (iterator.hasNext()) {
            T t = iterator.next();
            if (!c.contains(t)) continue;
            int i = iterator.previousIndex();
            removed.add(new UnmodifiableIndexedElement(i, t));
        }
        DefaultAttributeEvent e = new DefaultAttributeEvent(source, attribute, AttributeEvent.LIST_REMOVE_ALL, removed, null, false);

        Utility.notifyConstraints(constraints, e);
        // removeAll drops every occurrence, which matches the loop recording each matching
        // element.
        value.removeAll(c);
        Utility.notifyListeners(listeners, e);
    }

    public static <T> void replace(final Object source, final String attribute, final AttributeConstraintSupport constraints, AttributeListenerSupport listeners, List<T> value, Object oldValue, T newValue) throws ConstraintViolation {
        int index = value.indexOf(oldValue);
        if (index == -1 || Utility.areEquivalent(oldValue, newValue)) return;

        UnmodifiableIndexedElement oldElement = new UnmodifiableIndexedElement(index, oldValue);
        UnmodifiableIndexedElement newElement = new UnmodifiableIndexedElement(index, newValue);
        DefaultAttributeEvent e = new DefaultAttributeEvent(source, attribute, AttributeEvent.LIST_REPLACE, oldElement, newElement, false);

        Utility.notifyConstraints(constraints, e);
        // The element is overwritten in place, so its position is kept and the rest of the list
        // does not shift.
        value.set(index, newValue);
        Utility.notifyListeners(listeners, e);
    }

    public static <T> void replaceAll(final Object source, final String attribute, final AttributeConstraintSupport constraints, final AttributeListenerSupport listeners, List<T> value, Collection<?> oldValues, Collection<? extends T> newValues) throws ConstraintViolation {
        List<UnmodifiableIndexedElement> replacedOldValues = new ArrayList<UnmodifiableIndexedElement>();
        int removedCount = 0;
        // Same counting as checkReplaceAll, so a check and the real call describe the change
        // identically.
        ListIterator<T> iterator = value.listIterator();
        while (iterator.hasNext()) {
            T t = iterator.next();
            if (!oldValues.contains(t)) continue; // main replace check
            removedCount++; // removeAll takes it even when newValues holds it too
            if (newValues.contains(t)) continue; // sparse replace check

            int i = iterator.previousIndex();
            replacedOldValues.add(new UnmodifiableIndexedElement(i, t));
        }
        // This is where the appended new values start once removeAll has taken out removedCount
        // elements.
        int index = value.size() - removedCount;
        // the added new values should appear in order of insertion.
        UnmodifiableIndexedElement newValue = new UnmodifiableIndexedElement(index, newValues);
        DefaultAttributeEvent e = new DefaultAttributeEvent(source, attribute, AttributeEvent.LIST_REPLACE_ALL, replacedOldValues, newValue, false);

        Utility.notifyConstraints(constraints, e);
        // Removing before adding matters: if the order were reversed, new values that also appear
        // in oldValues would be removed straight away.
        value.removeAll(oldValues);
        value.addAll(newValues);
        Utility.notifyListeners(listeners, e);
    }

}
