/*
 * Gives static query, update and check operations over dated sets, at a single date or over a date
 * range. Queries read the set directly or through Adapters. The value history walks the dates that
 * DatedCollections reports and records each point where one element's membership flips. Each
 * update passes the bean, attribute name, supports, set, range, an AttributeEvent code and its
 * operands to Utility.handleUpdate. Each check passes the same data, minus the listener support,
 * to Utility.handleCheck and returns a set of ConstraintViolation.
 */
package sos.dated.beans.basic;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import sos.dated.beans.AttributeConstraintSupport;
import sos.dated.beans.AttributeEvent;
import sos.dated.beans.AttributeListenerSupport;
import sos.dated.beans.ConstraintViolation;
import sos.dated.util.Adapters;
import sos.dated.util.DatedCollections;
import sos.dated.util.DatedObject;
import sos.dated.util.DatedSet;

/**
 * Static helpers for dated set attributes; updates and checks are handed to
 * Utility together with the event type.
 */
public class DatedSetAttributes{
    
    /**
     * Private constructor with an empty body; only the static methods are used.
     */
    private DatedSetAttributes (){
    }
    
    public static <D>int count(DatedSet<?,D> set, D date){
        return set.size(date);
    }
    /**
     * True when the set has at least one element on date, and false when it is empty then.
     */
    public static <D>boolean exists(DatedSet<?,D> set, D date){
        return!set.isEmpty(date);
    }
    
    /**
     * Presents the dated set at a single date as a java.util.Set through Adapters.asSet.
     */
    public static <T,D>Set<T> set(DatedSet<T,D> set, D date){
        return Adapters.asSet(set, date);
    }

    public static <D>boolean contains(DatedSet<?,D> set, Object t, D date){
        // The raw cast turns off generic checking so that an Object of any type can be tested for
        // membership.
        return ((DatedSet)set).contains(t, date);
    }
    public static <D>boolean containsThroughout(DatedSet<?,D> set, Object t, D from, D to){
        return ((DatedSet)set).containsThroughout(t, from, to);
    }

    /**
     * Records the dates in from..to on which membership of value changes. For each date that
     * queryAtDates hands to perform, it tests contains and keeps the date when the answer differs
     * from the previous one. The first date is always kept because last starts as null. Example:
     * false at d1, true at d2 and true at d3 gives {d1, d2}.
     */
    public static <D> SortedSet <D> history(final DatedSet <?,D>datedSet, final Object value, D from, D to){
        // A TreeSet without a comparator orders the dates naturally, so D must be Comparable.
        final SortedSet <D> dates = new TreeSet<D>();
        DatedCollections.queryAtDates(datedSet, from, to, new DatedCollections.Action<D>(){
            // Holds the previous membership result; it is null until the first call to perform.
            private Boolean last = null;
            public void perform(DatedObject <D>object, D date, D toDate){
                boolean contains = datedSet.contains(value, date);
                if (last == null || contains != last){
                    last = contains;
                    dates.add(date);
                }
            }
        });
        
        return dates;
    }

    /**
     * Returns the change dates of the set as a whole, rather than of one element, from
     * Utility.extractChangeDates.
     */
    public static <D> SortedSet <D> history(DatedSet <?,D>set, D from, D to){
        return Utility.extractChangeDates(set, from, to);
    }



    /**
     * The constraint and listener supports are raw types here, so their date type is not tied to
     * the set's D at compile time.
     */
    public static <T,D> void add(Object b, String attname, AttributeConstraintSupport cs, 
            AttributeListenerSupport ls, DatedSet<T,D> set, T t, D from, D to) 
    throws ConstraintViolation{
        // The operation code must equal the one passed by the matching check: add and checkAdd
        // both use SET_ADD.
        Utility.handleUpdate(b, attname, cs, ls, set, from, to, AttributeEvent.SET_ADD, t);
    }
    /**
     * Bulk add: the collection is passed whole as one operand under SET_ADD_ALL.
     */
    public static <T,D> void addAll(Object b, String attname, AttributeConstraintSupport cs, 
            AttributeListenerSupport ls, DatedSet<T,D> set, Collection<? extends T> c, D from, D to) 
    throws ConstraintViolation{
        Utility.handleUpdate(b, attname, cs, ls, set, from, to, AttributeEvent.SET_ADD_ALL, c);
    }

    /**
     * Takes the element as Object, so removal accepts values of any type, and passes it under
     * SET_REMOVE.
     */
    public static <D> void remove(Object b, String attname, AttributeConstraintSupport cs, 
            AttributeListenerSupport ls, DatedSet<?,D> set, Object t, D from, D to) 
    throws ConstraintViolation{
        Utility.handleUpdate(b, attname, cs, ls, set, from, to, AttributeEvent.SET_REMOVE, t);
    }
    public static <T,D> void removeAll(Object b, String attname, AttributeConstraintSupport cs, 
            AttributeListenerSupport ls, DatedSet<T,D> set, Collection<?> c, D from, D to) 
    throws ConstraintViolation{
        Utility.handleUpdate(b, attname, cs, ls, set, from, to, AttributeEvent.SET_REMOVE_ALL, c);
    }

    public static <T,D> void replace(Object b, String attname, AttributeConstraintSupport cs, 
            AttributeListenerSupport ls, DatedSet<T,D> set, Object oldT, T newT, D from, D to) 
    throws ConstraintViolation{
        // Replace passes the old element before the new one, and checkReplace keeps the same order
        // under SET_REPLACE.
        Utility.handleUpdate(b, attname, cs, ls, set, from, to, AttributeEvent.SET_REPLACE, oldT, newT);
    }
    /**
     * The old collection is passed before the new one, matching checkReplaceAll under
     * SET_REPLACE_ALL.
     */
    public static <T,D> void replaceAll(Object b, String attname, AttributeConstraintSupport cs, 
            AttributeListenerSupport ls, DatedSet<T,D> set, Collection<?>oldTs, Collection<? extends T>newTs, D from, D to) 
    throws ConstraintViolation{
        Utility.handleUpdate(b, attname, cs, ls, set, from, to, AttributeEvent.SET_REPLACE_ALL, oldTs, newTs);
    }


    /**
     * Checks return the typed Set of ConstraintViolation produced by Utility.handleCheck; they
     * report violations rather than throwing them.
     */
    public static <T, D> Set<ConstraintViolation> checkAdd(Object b, String attname, AttributeConstraintSupport cs,
            DatedSet<T, D> set, T t, D from, D to){
        return Utility.handleCheck(b, attname, cs, set, from, to, AttributeEvent.SET_ADD, t);
    }

    public static <T, D> Set<ConstraintViolation> checkAddAll(Object b, String attname, AttributeConstraintSupport cs,
            DatedSet<T, D> set, Collection<? extends T> c, D from, D to){
        return Utility.handleCheck(b, attname, cs, set, from, to, AttributeEvent.SET_ADD_ALL, c);
    }

    public static <T, D> Set<ConstraintViolation> checkRemove(Object b, String attname, AttributeConstraintSupport cs,
            DatedSet<T, D> set, Object t, D from, D to){
        // Uses SET_REMOVE with the same single operand as remove, so the check mirrors that
        // update.
        return Utility.handleCheck(b, attname, cs, set, from, to, AttributeEvent.SET_REMOVE, t);
    }

    public static <T, D> Set<ConstraintViolation> checkRemoveAll(Object b, String attname, AttributeConstraintSupport cs,
            DatedSet<T, D> set, Collection<?> c, D from, D to){
        return Utility.handleCheck(b, attname, cs, set, from, to, AttributeEvent.SET_REMOVE_ALL, c);
    }

    public static <T, D> Set<ConstraintViolation> checkReplace(Object b, String attname, AttributeConstraintSupport cs,
            DatedSet<T, D> set, Object oldT, T newT, D from, D to){
        return Utility.handleCheck(b, attname, cs, set, from, to, AttributeEvent.SET_REPLACE, oldT, newT);
    }

    public static <T, D> Set<ConstraintViolation> checkReplaceAll(Object b, String attname, AttributeConstraintSupport cs,
            DatedSet<T, D> set, Collection<?> oldTs, Collection<? extends T> newTs, D from, D to){
        return Utility.handleCheck(b, attname, cs, set, from, to, AttributeEvent.SET_REPLACE_ALL, oldTs, newTs);
    }

}
