/*
 * Turns generic list attribute events into typed per-operation callbacks for a constraint.
 * checkEvent, notifyVetoableEvent and notifyEventVetoed each switch on the event type, take apart
 * the old and new values (index/element pairs, lists of pairs, or a pair whose element is a whole
 * collection) and call the matching add, remove or replace method with the same from and to
 * values. Null from a check means no violation. Each notify method runs its check and throws the
 * violation it finds, and each vetoed hook does nothing. The bulk checks are built from the
 * single-element checks, so overriding checkAdd, checkRemove and checkReplace is enough to cover
 * the bulk operations as well.
 */
package sos.dated.beans;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The <code>ListAttributeConstraintAdapter</code> class is an abstract class
 * to ease implementation of a constraint for a list attribute constraint.
 * The single-element checks accept everything by default, so that subclasses
 * can implement only the cases they are interested in.
 *
 * @param <T> type of the list attribute.
 * @param <D> list attribute parameters.
 */
public abstract class ListAttributeConstraintAdapter<T,D>
                                  implements AttributeConstraint<D>{

    /**
     * Returning null signals that the addition is allowed; a subclass returns a
     * ConstraintViolation to refuse it.
     */
    public ConstraintViolation checkAdd(Object source, String attributeName,
                                         int index, T element,
                                         D from, D to) {
        return null;
    }

    /**
     * Walks the collection and stops at the first element whose checkAdd returns a violation,
     * which is returned unchanged. Every element is passed the same index argument. For elements
     * [a, b, c] where only b is refused, a is checked, b returns its violation and c is never
     * checked. An empty collection returns null.
     */
    public ConstraintViolation checkAddAll(Object source, String attributeName,
                                           int index,
                                           Collection<? extends T> elements,
                                           D from, D to) {
        Iterator<? extends T> iter = elements.iterator();
        while (iter.hasNext()) {
            ConstraintViolation cv =
                    checkAdd(source, attributeName, index, iter.next(), from, to);
            if (cv != null) {
                return cv;
            }
        }
        return null;
    }

    /**
     * Reads source, type and attribute name once, then routes the event to the matching check and
     * returns that check's result directly, so no case falls through.
     */
    @Override
    public ConstraintViolation checkEvent(AttributeEvent evt, D from, D to) {
        Object source = evt.getSource();
        int type = evt.getType();
        String attrName = evt.getAttributeName();
        // Only the LIST_* event types are handled.
        switch(type) {
            // Here the old value is the list of index/element pairs being replaced, and the new
            // value is one pair whose index is where insertion starts and whose element is the
            // whole replacement collection.
            case AttributeEvent.LIST_REPLACE_ALL:
                List<IndexedElement<T>> oldElements =
                        (List<IndexedElement<T>>) evt.getOldValue();
                IndexedElement<? extends Collection<? extends T>> newElements =
                        (IndexedElement<? extends Collection<? extends T>>)
                                evt.getNewValue();
                return checkReplaceAll(source, attrName, oldElements,
                        newElements.getIndex(), newElements.getElement(),
                        from, to);
            // The index passed on comes from the new pair, and the old element comes from the old
            // pair.
            case AttributeEvent.LIST_SET:
                IndexedElement<T> oldEl =
                        (IndexedElement<T>) evt.getOldValue();
                IndexedElement<T> newEl =
                        (IndexedElement<T>) evt.getNewValue();
                return checkReplace(source, attrName, newEl.getIndex(),
                        oldEl.getElement(), newEl.getElement(), from, to);
            // Same result as LIST_SET: checkReplace gets the new pair's index, but the old element
            // is unwrapped from the old pair in one step.
            case AttributeEvent.LIST_REPLACE:
                newEl = (IndexedElement<T>) evt.getNewValue();
                T oldElement =
                        ((IndexedElement<T>) evt.getOldValue()).getElement();
                return checkReplace(source, attrName, newEl.getIndex(),
                        oldElement, newEl.getElement(), from, to);
            // A single addition carries its index/element pair in the new value; LIST_ADD_AT takes the
            // same route.
            case AttributeEvent.LIST_ADD:
                IndexedElement<T> element = (IndexedElement<T>) evt.getNewValue();
                return checkAdd(source, attrName, element.getIndex(),
                                element.getElement(), from, to);
            // The new value's element is a collection. It is cast here and checked element by
            // element through checkAddAll; LIST_ADD_ALL takes the same route.
            case AttributeEvent.LIST_ADD_ALL_AT:
                element =
                        (IndexedElement<T>) evt.getNewValue();
                Collection<? extends T> ts = (Collection<? extends T>) element.getElement();
                return checkAddAll(source, attrName, element.getIndex(),
                                   ts, from, to);
            case AttributeEvent.LIST_ADD_AT:
                element =
                        (IndexedElement<T>) evt.getNewValue();
                return checkAdd(source, attrName, element.getIndex(),
                                element.getElement(), from, to);
            case AttributeEvent.LIST_ADD_ALL:
                element =
                        (IndexedElement<T>) evt.getNewValue();
                ts = (Collection<? extends T>) element.getElement();
                return checkAddAll(source, attrName, element.getIndex(),
                                   ts, from, to);
            // The two removal kinds share one call; in both, the removed index/element pair
            // arrives as the event's old value, not its new one.
            case AttributeEvent.LIST_REMOVE:
            case AttributeEvent.LIST_REMOVE_AT:
                element = (IndexedElement<T>) evt.getOldValue();
                return checkRemove(source, attrName, element.getIndex(),
                                   element.getElement(), from, to);
            // The old value is a list of pairs, so each removed element keeps its own index when
            // checkRemoveAll checks it.
            case AttributeEvent.LIST_REMOVE_ALL:
                List<IndexedElement<T>>elements = (List<IndexedElement<T>>) evt.getOldValue();
                return checkRemoveAll(source, attrName, elements, from, to);
            // An event type outside the list cases raises an AssertionError, which is an Error
            // rather than a ConstraintViolation, so it is not reported as a vetoed change.
            default:
                throw new AssertionError("Unrecognized list attribute event type: " + type);
        }
    }

    /**
     * Accepts every removal unless a subclass overrides it.
     */
    public ConstraintViolation checkRemove(Object source, String attributeName,
                                           int index, T element,
                                           D from, D to) {
        return null;
    }

    /**
     * Checks each pair with its own index and returns the first violation found; an empty list
     * returns null.
     */
    public ConstraintViolation checkRemoveAll(Object source, String attributeName,
                                              List<IndexedElement<T>> elements,
                                              D from, D to) {
        Iterator<IndexedElement<T>> iter = elements.iterator();
        while (iter.hasNext()) {
            IndexedElement<T> element = iter.next();
            ConstraintViolation cv =
                    checkRemove(source, attributeName, element.getIndex(),
            element.getElement(), from, to);
            if (cv != null) {
                return cv;
            }
        }
        return null;
    }

    /**
     * Accepts every replacement by default; the list-set and list-replace events both arrive here.
     */
    public ConstraintViolation checkReplace(Object source, String attributeName,
                                            int index,
                                            T oldElement, T newElement, D from, D to) {
        return null;
    }

    /**
     * Removal of all old elements is checked before any new element is added, and the first
     * violation stops the run. For example, with old pairs [(0,x),(1,y)] and new elements [z] at
     * index 0, checkRemove runs for x and y, and only if both return null does checkAdd run for z.
     */
    public ConstraintViolation checkReplaceAll(Object source, String attributeName,
                                               List<IndexedElement<T>> oldElements,
                                               int index, Collection<? extends T> newElements,
                                               D from, D to) {
        ConstraintViolation cv = checkRemoveAll(source, attributeName, oldElements,
                                                from, to);
        if (cv != null) { return cv; }
        cv = checkAddAll(source, attributeName, index, newElements, from, to);
        return cv;
    }

    /**
     * Wraps checkAdd so that a refusal becomes a thrown ConstraintViolation; the clustered flag is
     * accepted but not read.
     */
    public void notifyAdd(Object source, String attributeName,
                          int index, T element,
                          D from, D to, boolean clustered) throws ConstraintViolation {
        ConstraintViolation cv = checkAdd(source, attributeName, index, element, from, to);
        if (cv != null ) {
            throw cv;
        }
    }

    /**
     * Throws the first violation checkAddAll finds; with no violation it returns normally.
     */
    public void notifyAddAll(Object source, String attributeName,
                             int index, Collection<? extends T> elements,
                             D from, D to, boolean clustered) throws ConstraintViolation {
        ConstraintViolation cv = checkAddAll(source, attributeName, index, elements, from, to);
        if (cv != null ) {
            throw cv;
        }
    }

    /**
     * Vetoed hooks are empty so subclasses override only the ones they need.
     */
    public void notifyAddVetoed(Object source, String attributeName,
                                int index, T element,
                                D from, D to, boolean clustered) {
    }

    public void notifyAddAllVetoed(Object source, String attributeName,
                                   int index, Collection<? extends T> elements,
                                   D from, D to, boolean clustered) {
    }

    /**
     * Follows the same decoding as checkEvent, but calls the vetoed hooks, always with clustered
     * set to false, and returns nothing.
     */
    @Override
    public void notifyEventVetoed(AttributeEvent evt,
                                   D from, D to) {
        Object source = evt.getSource();
        int type = evt.getType();
        String attrName = evt.getAttributeName();
        switch(type) {
            case AttributeEvent.LIST_REPLACE_ALL:
                List<IndexedElement<T>> oldElements =
                        (List<IndexedElement<T>>) evt.getOldValue();
                IndexedElement<? extends Collection<? extends T>> newElements =
                        (IndexedElement<? extends Collection<? extends T>>)
                                evt.getNewValue();
                notifyReplaceAllVetoed(source, attrName, oldElements,
                        newElements.getIndex(), newElements.getElement(),
                        from, to, false);
                // Each case ends in break because the hooks return void; without it control would
                // drop into the next case and fire a second, wrong hook.
                break;
            case AttributeEvent.LIST_SET:
                IndexedElement<T> oldEl =
                        (IndexedElement<T>) evt.getOldValue();
                IndexedElement<T> newEl =
                        (IndexedElement<T>) evt.getNewValue();
                notifyReplaceVetoed(source, attrName, newEl.getIndex(),
                        oldEl.getElement(), newEl.getElement(), from, to, false);
                break;
            case AttributeEvent.LIST_REPLACE:
                newEl = (IndexedElement<T>) evt.getNewValue();
                T oldElement =
                        ((IndexedElement<T>) evt.getOldValue()).getElement();
                notifyReplaceVetoed(source, attrName, newEl.getIndex(),
                        oldElement, newEl.getElement(), from, to, false);
                break;
            case AttributeEvent.LIST_ADD:
                IndexedElement<T> element = (IndexedElement<T>) evt.getNewValue();
                notifyAddVetoed(source, attrName, element.getIndex(),
                                element.getElement(), from, to, false);
                break;
            case AttributeEvent.LIST_ADD_ALL:
                element =
                        (IndexedElement<T>) evt.getNewValue();
                Collection<? extends T> ts =
                        (Collection<? extends T>) element.getElement();
                notifyAddAllVetoed(source, attrName, element.getIndex(),
                                   ts, from, to, false);
                break;
            case AttributeEvent.LIST_ADD_AT:
                element =
                        (IndexedElement<T>) evt.getNewValue();
                notifyAddVetoed(source, attrName, element.getIndex(),
                                element.getElement(), from, to, false);
                break;
            case AttributeEvent.LIST_ADD_ALL_AT:
                element =
                        (IndexedElement<T>) evt.getNewValue();
                ts = (Collection<? extends T>) element.getElement();
                notifyAddAllVetoed(source, attrName, element.getIndex(),
                                   ts, from, to, false);
                break;
            // Both removal kinds are decoded from the old value exactly as in checkEvent, only
            // written as two separate cases.
            case AttributeEvent.LIST_REMOVE:
                element = (IndexedElement<T>) evt.getOldValue();
                notifyRemoveVetoed(source, attrName, element.getIndex(),
                                   element.getElement(), from, to, false);
                break;
            case AttributeEvent.LIST_REMOVE_AT:
                element = (IndexedElement<T>) evt.getOldValue();
                notifyRemoveVetoed(source, attrName, element.getIndex(),
                                   element.getElement(), from, to, false);
                break;
            case AttributeEvent.LIST_REMOVE_ALL:
                List<IndexedElement<T>>elements =
                        (List<IndexedElement<T>>) evt.getOldValue();
                notifyRemoveAllVetoed(source, attrName, elements, from, to, false);
                break;
            // Unknown types fail the same way here as in checkEvent.
            default:
                throw new AssertionError("Unrecognized list attribute event type: " + type);
        }
    }

    /**
     * Throws the violation from checkRemove, so overriding checkRemove alone changes both the
     * check and the notify path.
     */
    public void notifyRemove(Object source, String attributeName,
                             int index, T element,
                             D from, D to, boolean clustered) throws ConstraintViolation {
        ConstraintViolation cv = checkRemove(source, attributeName, index, element, from, to);
        if (cv != null) {
            throw cv;
        }
    }

    /**
     * Throws the first violation from checkRemoveAll over the removed pairs.
     */
    public void notifyRemoveAll(Object source, String attributeName,
                                List<IndexedElement<T>> elements,
                                D from, D to, boolean clustered) throws ConstraintViolation {
        ConstraintViolation cv = checkRemoveAll(source, attributeName, elements, from, to);
        if (cv != null) {
            throw cv;
        }
    }

    /**
     * Does nothing by default.
     */
    public void notifyRemoveVetoed(Object source, String attributeName,
                                   int index, T element,
                                   D from, D to, boolean clustered) {
    }

    public void notifyRemoveAllVetoed(Object source, String attributeName,
                                      List<IndexedElement<T>> elements,
                                      D from, D to, boolean clustered) {
    }

    /**
     * Delegates to checkReplace and throws its violation, if any.
     */
    public void notifyReplace(Object source, String attributeName,
                              int index,
                              T oldElement, T newElement,
                              D from, D to, boolean clustered) throws ConstraintViolation {
        ConstraintViolation cv = checkReplace(source, attributeName, index,
                                              oldElement, newElement,
                                              from, to);
        if (cv != null) {
            throw cv;
        }
    }

    /**
     * Throws whichever violation checkReplaceAll finds first, so a removal violation hides any
     * addition violation.
     */
    public void notifyReplaceAll(Object source, String attributeName,
                                 List<IndexedElement<T>> oldElements,
                                 int index, Collection<? extends T> newElements,
                                 D from, D to, boolean clustered) throws ConstraintViolation {
        ConstraintViolation cv = checkReplaceAll(source, attributeName, oldElements, index, newElements,
                                                 from, to);
        if (cv != null) {
            throw cv;
        }
    }

    /**
     * No-op hooks for vetoed replacements.
     */
    public void notifyReplaceVetoed(Object source, String attributeName,
                                     int index,
                                     T oldElement, T newElement,
                                     D from, D to, boolean clustered) {
    }

    public void notifyReplaceAllVetoed(Object source, String attributeName,
                                       List<IndexedElement<T>> oldElements,
                                       int index, Collection<? extends T> newElements,
                                       D from, D to, boolean clustered) {
    }

    /**
     * Calls the notify methods with clustered false; the first violation one of them throws leaves
     * this method at once, so the break after that call is never reached.
     */
    @Override
    public void notifyVetoableEvent(AttributeEvent evt,
                                    D from, D to) throws ConstraintViolation {
        Object source = evt.getSource();
        int type = evt.getType();
        String attrName = evt.getAttributeName();
        switch(type) {
            case AttributeEvent.LIST_REPLACE_ALL:
                List<IndexedElement<T>> oldElements =
                        (List<IndexedElement<T>>) evt.getOldValue();
                IndexedElement<? extends Collection<? extends T>> newElements =
                        (IndexedElement<? extends Collection<? extends T>>)
                                                                evt.getNewValue();
                notifyReplaceAll(source, attrName, oldElements,
                                 newElements.getIndex(),
                                 newElements.getElement(),
                                 from, to, false);
                break;
            case AttributeEvent.LIST_SET:
                IndexedElement<T> oldEl =
                        (IndexedElement<T>) evt.getOldValue();
                IndexedElement<T> newEl =
                        (IndexedElement<T>) evt.getNewValue();
                notifyReplace(source, attrName, newEl.getIndex(),
                              oldEl.getElement(), newEl.getElement(), from, to, false);
                break;
            case AttributeEvent.LIST_REPLACE:
                newEl = (IndexedElement<T>) evt.getNewValue();
                T oldElement =
                        ((IndexedElement<T>) evt.getOldValue()).getElement();
                notifyReplace(source, attrName, newEl.getIndex(),
                              oldElement, newEl.getElement(), from, to, false);
                break;
            case AttributeEvent.LIST_ADD:
                IndexedElement<T> element = (IndexedElement<T>) evt.getNewValue();
                notifyAdd(source, attrName, element.getIndex(),
                              element.getElement(), from, to, false);
                break;
            case AttributeEvent.LIST_ADD_ALL:
                element =
                        (IndexedElement<T>) evt.getNewValue();
                Collection<? extends T> ts = (Collection<? extends T>) element.getElement();
                notifyAddAll(source, attrName, element.getIndex(),
                                 ts, from, to, false);
                break;
            case AttributeEvent.LIST_ADD_AT:
                element =
                        (IndexedElement<T>) evt.getNewValue();
                notifyAdd(source, attrName, element.getIndex(),
                              element.getElement(), from, to, false);
                break;
            case AttributeEvent.LIST_ADD_ALL_AT:
                element =
                        (IndexedElement<T>) evt.getNewValue();
                ts = (Collection<? extends T>) element.getElement();
                notifyAddAll(source, attrName, element.getIndex(),
                                 ts, from, to, false);
                break;
            case AttributeEvent.LIST_REMOVE:
                element = (IndexedElement<T>) evt.getOldValue();
                notifyRemove(source, attrName, element.getIndex(),
                                 element.getElement(), from, to, false);
                break;
            case AttributeEvent.LIST_REMOVE_AT:
                element = (IndexedElement<T>) evt.getOldValue();
                notifyRemove(source, attrName, element.getIndex(),
                                 element.getElement(), from, to, false);
                break;
            case AttributeEvent.LIST_REMOVE_ALL:
                List<IndexedElement<T>>elements = (List<IndexedElement<T>>) evt.getOldValue();
                notifyRemoveAll(source, attrName, elements, from, to, false);
                break;
            // Non-list event types raise an AssertionError here too.
            default:
                throw new AssertionError("Unrecognized list attribute event type: " + type);
        }
    }
}
