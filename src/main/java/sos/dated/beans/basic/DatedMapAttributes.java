/*
 * Gives static query, update and check operations over dated maps, at a single date or over a date
 * range. Values pass through Null on the way in and out. Value queries mask their argument with
 * Null.maskValue, and reads unmask results with Null.unmaskValue or through UnmaskMap. Updates
 * pass the bean, attribute name, supports, map, range, an AttributeEvent code and its operands to
 * Utility.handleUpdate. Checks pass the same data, minus the listener support, to
 * Utility.handleCheck and return its set.
 */
package sos.dated.beans.basic;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import sos.dated.beans.AttributeConstraintSupport;
import sos.dated.beans.AttributeEvent;
import sos.dated.beans.AttributeListenerSupport;
import sos.dated.beans.ConstraintViolation;
import sos.dated.util.Adapters;
import sos.dated.util.DatedMap;

/**
 * Static helpers for dated map attributes; updates and checks are handed to
 * Utility together with the event type.
 */
public class DatedMapAttributes{
     
    /**
     * Private constructor with an empty body; the class exposes only static helpers.
     */
    private DatedMapAttributes (){
    }
    
    
    public static <D> int count(DatedMap<?,?,D> map, D date){
        return map.size(date);
    }
    public static <D> boolean exists(DatedMap<?,?,D> map, D date){
        return!map.isEmpty(date);
    }

    
    /**
     * Keys are passed unmasked, since only values go through Null. The raw cast lets a key of any
     * type be tested.
     */
    public static <D> boolean containsKey(DatedMap<?,?,D> map, Object key, D date){
        return((DatedMap)map).containsKey(key, date);
    }
    public static <D> boolean containsKeyThroughout(DatedMap<?,?,D> map, Object key, D from, D to){
        return((DatedMap)map).containsKeyThroughout(key, from, to);
    }

    
    /**
     * The value is masked before the lookup, matching the masked form that get unmasks when
     * reading.
     */
    public static <D> boolean containsValue(DatedMap<?,?,D> map, Object value, D date){
        return((DatedMap)map).containsValue(Null.maskValue(value), date);
    }
    public static <D> boolean containsValueThroughout(DatedMap<?,?,D> map, Object value, D from, D to){
        return((DatedMap)map).containsValueThroughout(Null.maskValue(value), from, to);
    }

    /**
     * Reads the raw entry for key at date and unmasks it with Null.unmaskValue, the reverse of the
     * masking used by the value queries.
     */
    public static <K,V,D> Object get(DatedMap<K,V,D> map, Object key, D date){
        return Null.unmaskValue(((DatedMap)map).get(key, date));
    }

    /**
     * Wraps the Adapters.asMap view of the map at date in UnmaskMap, pairing with get, which
     * unmasks values read one at a time.
     */
    public static <K,V,D> Map map(DatedMap<K,Object,D> map, D date){
        Map m = Adapters.asMap(map, date);
        return new UnmaskMap<K,V>(m);
    }

    /**
     * Passes what the one-argument get returns for key, rather than the whole map, to
     * Utility.extractChangeDates, so the dates follow that key alone.
     */
    public static <K,V,D> SortedSet keyHistory(DatedMap<K,Object,D> map, Object key, D from, D to){
        return Utility.extractChangeDates(((DatedMap)map).get(key), from, to);
    }
    
    public static <D> SortedSet history(DatedMap<?,?,D> map, D from, D to){
        return Utility.extractChangeDates(map, from, to);
    }

    public static <K,V,D> void put(Object bean, String attname, AttributeConstraintSupport<D> cs, 
            AttributeListenerSupport<D> ls, DatedMap<K,V,D> map, K key, V value, D from, D to)
    throws ConstraintViolation{
        // Update and check for the same operation share an event type: put and checkPut both pass
        // MAP_PUT, and remove and checkRemove both pass MAP_REMOVE.
        Utility.handleUpdate(bean, attname, cs, ls, map, from, to, AttributeEvent.MAP_PUT, key, value);
    }
    /**
     * Bulk put: the whole Map is passed as one operand under MAP_PUT_ALL.
     */
    public static <K,V,D> void putAll(Object bean, String attname, AttributeConstraintSupport<D> cs, 
            AttributeListenerSupport<D> ls, DatedMap<K,V,D> map, Map m, D from, D to) 
    throws ConstraintViolation{
        Utility.handleUpdate(bean, attname, cs, ls, map, from, to, AttributeEvent.MAP_PUT_ALL, m);
    }

    public static <K,V,D> void remove(Object bean, String attname, AttributeConstraintSupport<D> cs, 
            AttributeListenerSupport<D> ls, DatedMap<K,V,D> map, Object key, D from, D to) 
    throws ConstraintViolation{
        Utility.handleUpdate(bean, attname, cs, ls, map, from, to, AttributeEvent.MAP_REMOVE, key);
    }
    /**
     * The collection holds keys, as the matching checkRemoveAll names its parameter, and it is
     * passed whole under MAP_REMOVE_ALL.
     */
    public static <K,V,D> void removeAll(Object bean, String attname, AttributeConstraintSupport<D> cs, 
            AttributeListenerSupport<D> ls, DatedMap<K,V,D> map, Collection c, D from, D to) 
    throws ConstraintViolation{
        Utility.handleUpdate(bean, attname, cs, ls, map, from, to, AttributeEvent.MAP_REMOVE_ALL, c);
    }


   /**
    * The check takes key and value as Object, so unlike put it accepts entries outside K and V at
    * compile time.
    */
   public static <K,V,D> Set checkPut(Object bean, String attname, AttributeConstraintSupport<D> cs, 
            DatedMap<K,V,D> map, Object key, Object value, D from, D to) {
        return Utility.handleCheck(bean, attname, cs, map, from, to, AttributeEvent.MAP_PUT, key, value);
   }

   public static <K,V,D> Set checkPutAll(Object bean, String attname, AttributeConstraintSupport<D> cs, 
           DatedMap<K,V,D> map, Map entries, D from, D to) {
       return Utility.handleCheck(bean, attname, cs, map, from, to, AttributeEvent.MAP_PUT_ALL, entries);
   }

   public static <K,V,D> Set checkRemove(Object bean, String attname, AttributeConstraintSupport<D> cs, 
           DatedMap<K,V,D> map, Object k, D from, D to) {
       return Utility.handleCheck(bean, attname, cs, map, from, to, AttributeEvent.MAP_REMOVE, k);
   }

   public static <K,V,D> Set checkRemoveAll(Object bean, String attname, AttributeConstraintSupport<D> cs, 
           DatedMap<K,V,D> map, Collection keys, D from, D to) {
       return Utility.handleCheck(bean, attname, cs, map, from, to, AttributeEvent.MAP_REMOVE_ALL, keys);
   }
}
