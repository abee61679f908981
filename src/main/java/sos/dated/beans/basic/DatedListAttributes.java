/*
 * Gives static query, update and check operations over dated lists, each taking the date or the
 * date range it applies to. Queries read the list directly or through Adapters and
 * DatedCollections. The value history walks the dates that DatedCollections reports and records
 * each point where one element's membership flips. Each update passes the bean, attribute name,
 * constraint and listener supports, list, range, an AttributeEvent code and its operands to
 * Utility.handleUpdate. Each check passes the same data, minus the listener support, to
 * Utility.handleCheck and returns the set it gives back. Index-based and element-based overloads
 * differ only in the event code and operands they pass.
 */
package sos.dated.beans.basic;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import sos.dated.beans.AttributeConstraintSupport;
import sos.dated.beans.AttributeEvent;
import sos.dated.beans.AttributeListenerSupport;
import sos.dated.beans.ConstraintViolation;
import sos.dated.util.Adapters;
import sos.dated.util.DatedCollections;
import sos.dated.util.DatedList;
import sos.dated.util.DatedObject;

/**
 * Static helpers for dated list attributes; updates and checks are handed to
 * Utility together with the event type.
 */
public class DatedListAttributes{
    
    /**
     * Private constructor with an empty body; the class holds only static methods and is not meant
     * to be instantiated.
     */
    private DatedListAttributes (){
    }
    
    //------------------------------------------------------------------------------------ query
    
    
    public static <D> boolean contains(DatedList<?,D> list, Object element, D date){
        // The raw cast turns off generic type checking for this call, so an element of any type
        // can be tested against a list whose element type is a wildcard.
        return((DatedList)list).contains(element, date);
    }
    public static <D> boolean containsThroughout(DatedList<?,D> list, Object element, D from, D to){
        return((DatedList)list).containsThroughout(element, from, to);
    }
    /**
     * True when the list is non-empty on the given date, so a list that is empty at that date
     * gives false.
     */
    public static <D> boolean exists(DatedList<?,D> list, D date){
        return!list.isEmpty(date);
    }
    public static <D> int count(DatedList<?,D> list, D date){
        return list.size(date);
    }

    public static <T,D> Object get(DatedList<T,D> list, int index, D date){
        return list.get(index, date);
    }

    /**
     * Presents the dated list at a single date as a java.util.List by way of Adapters.asList.
     */
    public static <T,D> List list(DatedList<T,D> list, D date){
        return Adapters.asList(list, date);
    }

    /**
     * Collects the dates within from..to on which the presence of value changes. For each date
     * that DatedCollections.queryAtDates hands to perform, it tests contains at that date and
     * records the date when the result differs from the previous test. The first date handed over
     * is always recorded because last starts as null. Example: contains is true at d1, true at d2
     * and false at d3, which gives {d1, d3}.
     */
    public static <T,D> SortedSet history(final DatedList<T,D> datedList, final Object value, D from, D to){
        // A TreeSet with no comparator keeps the dates in natural order, so D must be Comparable.
        final SortedSet <D> dates = new TreeSet<D>();
        DatedCollections.queryAtDates(datedList, from, to, new DatedCollections.Action<D>(){
            // Holds the result of the previous test; it lives in the anonymous Action so it
            // persists across calls to perform within one query.
            private Boolean last = null;
            public void perform(DatedObject <D>object, D date, D toDate){
                boolean contains = datedList.contains(value, date);
                if (last == null || contains != last){
                    last = contains;
                    dates.add(date);
                }
            }
        });
        return dates;
    }

    /**
     * Returns the change dates of the whole list within the range, rather than of one element, as
     * computed by Utility.extractChangeDates.
     */
    public static <T,D> SortedSet history(DatedList<T,D> list, D from, D to){
        return Utility.extractChangeDates(list, from, to);
    }


    //------------------------------------------------------------------------------------ modify
    
    
    public static <T,D> void add(Object bean, String attname, AttributeConstraintSupport<D> cs, 
            AttributeListenerSupport<D> ls, DatedList<T,D> list, int index, Object element, D from, D to) 
    throws ConstraintViolation{
        // Each update passes the same operation code as its matching check. Add at an index uses
        // LIST_ADD_AT both here and in checkAdd, so changing one code means changing both.
        Utility.handleUpdate(bean, attname, cs, ls, list, from, to, AttributeEvent.LIST_ADD_AT, index, element);
    }
    /**
     * Index-based bulk add: the collection is passed as a single operand after the index, under
     * LIST_ADD_ALL_AT.
     */
    public static <T,D> void addAll(Object bean, String attname, AttributeConstraintSupport<D> cs, 
            AttributeListenerSupport<D> ls, DatedList<T,D> list, int index, Collection c, D from, D to) 
    throws ConstraintViolation{
        Utility.handleUpdate(bean, attname, cs, ls, list, from, to, AttributeEvent.LIST_ADD_ALL_AT, index, c);
    }

    /**
     * Index-based removal under LIST_REMOVE_AT, with the index as its only operand. A
     * ConstraintViolation from Utility.handleUpdate propagates to the caller.
     */
    public static <T,D> void remove(Object bean, String attname, AttributeConstraintSupport<D> cs, 
            AttributeListenerSupport<D> ls, DatedList<T,D> list, int index, D from, D to) 
    throws ConstraintViolation{
        Utility.handleUpdate(bean, attname, cs, ls, list, from, to, AttributeEvent.LIST_REMOVE_AT, index);
    }
    

    public static <T,D> void set(Object bean, String attname, AttributeConstraintSupport<D> cs, 
            AttributeListenerSupport<D> ls, DatedList<T,D> list, int index, Object element, D from, D to) 
    throws ConstraintViolation{
        Utility.handleUpdate(bean, attname, cs, ls, list, from, to, AttributeEvent.LIST_SET, index, element);
    }

    /**
     * Element-only add: no index is passed, and the code is LIST_ADD rather than LIST_ADD_AT,
     * which is what separates the two operand layouts.
     */
    public static <T,D> void add(Object bean, String attname, AttributeConstraintSupport<D> cs, 
            AttributeListenerSupport<D> ls, DatedList<T,D> list, Object element, D from, D to) 
    throws ConstraintViolation{
        Utility.handleUpdate(bean, attname, cs, ls, list, from, to, AttributeEvent.LIST_ADD, element);
    }
    public static <T,D> void addAll(Object bean, String attname, AttributeConstraintSupport<D> cs, 
            AttributeListenerSupport<D> ls, DatedList<T,D> list, Collection c, D from, D to) 
    throws ConstraintViolation{
        Utility.handleUpdate(bean, attname, cs, ls, list, from, to, AttributeEvent.LIST_ADD_ALL, c);
    }


    /**
     * Removes by element under LIST_REMOVE. Overload resolution picks this form for an Integer
     * argument and the int-index form for an int, so a boxed number is treated as an element.
     */
    public static <T,D> void remove(Object bean, String attname, AttributeConstraintSupport<D> cs, 
            AttributeListenerSupport<D> ls, DatedList<T,D> list, Object o, D from, D to) 
    throws ConstraintViolation{
        Utility.handleUpdate(bean, attname, cs, ls, list, from, to, AttributeEvent.LIST_REMOVE, o);
    }
    public static <T,D> void removeAll(Object bean, String attname, AttributeConstraintSupport<D> cs, 
            AttributeListenerSupport<D> ls, DatedList<T,D> list, Collection c, D from, D to) 
    throws ConstraintViolation{
        Utility.handleUpdate(bean, attname, cs, ls, list, from, to, AttributeEvent.LIST_REMOVE_ALL, c);
    }

    /**
     * Operands are oldElement first and then newElement; checkReplace passes them in the same
     * order under LIST_REPLACE.
     */
    public static <T,D> void replace(Object bean, String attname, AttributeConstraintSupport<D> cs, 
            AttributeListenerSupport<D> ls, DatedList<T,D> list, Object oldElement, Object newElement, D from, D to) 
    throws ConstraintViolation{
        Utility.handleUpdate(bean, attname, cs, ls, list, from, to, AttributeEvent.LIST_REPLACE, oldElement, newElement);
    }
    public static <T,D> void replaceAll(Object bean, String attname, AttributeConstraintSupport<D> cs, 
            AttributeListenerSupport<D> ls, DatedList<T,D> list, Collection oldElements, Collection newElements, D from, D to) 
    throws ConstraintViolation{
        Utility.handleUpdate(bean, attname, cs, ls, list, from, to, AttributeEvent.LIST_REPLACE_ALL, oldElements, newElements);
    }

    
    //----------------------------------------------------------- check add, remove and replace

    public static <T,D> Set checkAdd(Object bean, String attname, AttributeConstraintSupport<D> cs, 
            DatedList<T,D> list, int index, Object o, D from, D to){
        // A negative index is rejected with IndexOutOfBoundsException before constraint support is
        // consulted; the upper bound is not tested here.
        if (index < 0) throw new IndexOutOfBoundsException();
        return Utility.handleCheck(bean, attname, cs, list, from, to, AttributeEvent.LIST_ADD_AT, index, o);
    }
    public static <T,D> Set checkAddAll(Object bean, String attname, AttributeConstraintSupport<D> cs, 
            DatedList<T,D> list, int index, Collection c, D from, D to){
        if (index < 0) throw new IndexOutOfBoundsException();
        return Utility.handleCheck(bean, attname, cs, list, from, to, AttributeEvent.LIST_ADD_ALL_AT, index, c);
    }

    /**
     * Passes index and element under LIST_SET and returns the set from Utility.handleCheck; this
     * method applies no index test of its own.
     */
    public static <T,D> Set checkSet(Object bean, String attname, AttributeConstraintSupport<D> cs, 
            DatedList<T,D> list, int index, Object o, D from, D to){
        return Utility.handleCheck(bean, attname, cs, list, from, to, AttributeEvent.LIST_SET, index, o);
    }
    public static <T,D> Set checkRemove(Object bean, String attname, AttributeConstraintSupport<D> cs, 
            DatedList<T,D> list, int index, D from, D to){
        return Utility.handleCheck(bean, attname, cs, list, from, to, AttributeEvent.LIST_REMOVE_AT, index);
    }


    
    
    /**
     * The element-only checks use the same event codes and operands as the element-only updates
     * above, so a check describes exactly the change its update would make.
     */
    public static <T,D> Set checkAdd(Object bean, String attname, AttributeConstraintSupport<D> cs, 
            DatedList<T,D> list, Object o, D from, D to){
        return Utility.handleCheck(bean, attname, cs, list, from, to, AttributeEvent.LIST_ADD, o);
    }
    public static <T,D> Set checkAddAll(Object bean, String attname, AttributeConstraintSupport<D> cs, 
            DatedList<T,D> list, Collection c, D from, D to){
        return Utility.handleCheck(bean, attname, cs, list, from, to, AttributeEvent.LIST_ADD_ALL, c);
    }

    public static <T,D> Set checkRemove(Object bean, String attname, AttributeConstraintSupport<D> cs, 
            DatedList<T,D> list, Object o, D from, D to){
        return Utility.handleCheck(bean, attname, cs, list, from, to, AttributeEvent.LIST_REMOVE, o);
    }
    public static <T,D> Set checkRemoveAll(Object bean, String attname, AttributeConstraintSupport<D> cs, 
            DatedList<T,D> list, Collection c, D from, D to){
        return Utility.handleCheck(bean, attname, cs, list, from, to, AttributeEvent.LIST_REMOVE_ALL, c);
    }

    public static <T,D> Set checkReplace(Object bean, String attname, AttributeConstraintSupport<D> cs, 
            DatedList<T,D> list, Object oldElement, Object newElement, D from, D to){
        return Utility.handleCheck(bean, attname, cs, list, from, to, AttributeEvent.LIST_REPLACE, oldElement, newElement);
    }
    public static <T,D> Set checkReplaceAll(Object bean, String attname, AttributeConstraintSupport<D> cs, 
            DatedList<T,D> list, Collection oldElements, Collection newElements, D from, D to){
        return Utility.handleCheck(bean, attname, cs, list, from, to, AttributeEvent.LIST_REPLACE_ALL, oldElements, newElements);
    }

}
