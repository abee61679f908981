/*
 * Static helpers for a Map-valued attribute whose backing map stores null values masked by Null,
 * so a null from get means the key is absent. Mutators build a DefaultAttributeEvent from unmasked
 * old and new values, pass it to Utility.notifyConstraints, write the masked values, then pass the
 * same event to Utility.notifyListeners. The check* methods build the same events but only return
 * what Utility.checkViolations reports. Readers unmask values on the way out, and map() hands
 * callers an UnmaskMap over the backing map.
 */
package sos.dated.beans.basic;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import sos.dated.beans.AttributeConstraintSupport;
import sos.dated.beans.AttributeEvent;
import sos.dated.beans.AttributeListenerSupport;
import sos.dated.beans.ConstraintViolation;
import sos.dated.beans.DefaultAttributeEvent;

public class MapAttributes {

    private MapAttributes() {
    }

    public static <K,V> boolean containsKey(Map<K,V> value, Object key) {
        return value.containsKey(key);
    }

    public static <K,V> boolean containsValue(Map<K,V> value, Object element) {
        // The argument is masked so that a search for null matches the stored Null marker.
        return value.containsValue(Null.maskValue(element));
    }

    public static boolean exists(Map<?,?> value) {
        return !value.isEmpty();
    }

    public static int count(Map<?,?> value) {
        return value.size();
    }

    public static <K,V> Map<K,V> map( final Map<K,Object> value) {
        return new UnmaskMap<K,V>( value );
    }

    public static <K,V> V get(Map<K,V> map,Object key) {
         // An absent key and a key mapped to null both come back as null; containsKey tells them
         // apart.
         return Null.<V>unmaskValue( map.get( key ) );
    }

    public static <K,V> void putAll(final Object source, final String attribute, final AttributeConstraintSupport constraints, final AttributeListenerSupport listeners, final Map<K,Object> value, final Map map) throws ConstraintViolation {

        // Each incoming value is masked and compared with the stored one. Equal entries are
        // skipped and clear allNew. With stored {a:1}, {a:1,b:2} gives changed {b:2} and no old
        // values, while {a:3,b:2} gives changed as the input map itself and oldValue {a:1}.
        boolean allNew = true;
        Map<K,V> changed = null;
        // includes oldValue (no masked null-values)
        Map<K,V> oldValue = null;

        for( Map.Entry<K,V> e : (Set<Map.Entry<K,V>>) map.entrySet() ) {
            K k = e.getKey();
            V v = e.getValue();

            Object o = value.get( k );

            if( Utility.areEquivalent( Null.maskValue( v ), o ) ) { // check equality
                allNew = false;
                continue;
            }
            if( changed == null ) changed = new LinkedHashMap<K, V>();
            changed.put( k, v );

            // if o == null then v is an addition not a change.
            if( o == null ) continue;

            if( oldValue == null ) oldValue = new LinkedHashMap<K, V>();
            oldValue.put( k, Null.<V>unmaskValue( o ));
        }
        // When no entry differs, nothing is written and no event is sent.
        if( changed == null ) return;
        // If every entry differs, changed would hold the same entries as map, so map itself is
        // used.
        if( allNew ) {
            changed = map;
        }
        if( oldValue == null ) oldValue = Collections.emptyMap();

        DefaultAttributeEvent ev = new DefaultAttributeEvent(source, attribute, AttributeEvent.MAP_PUT_ALL, oldValue, changed, false);
        Utility.notifyConstraints(constraints, ev);
        // Only the changed entries are written, with their values masked.
        value.putAll( new MaskMap<K,V>(changed) );
        Utility.notifyListeners(listeners, ev);
    }

    public static <K,V> void put(final Object source, final String attribute, final AttributeConstraintSupport constraints, final AttributeListenerSupport listeners, final Map<K,Object> value, K k, V v) throws ConstraintViolation {

        // Unlike putAll, put does no equality check, so storing the same value still notifies
        // constraints and listeners.
        Object stored = value.get( k );
        UnmodifiableEntry<K,V> oldEntry = null;

        // A non-null stored object means the key is present, possibly with a masked null; an
        // absent key leaves oldEntry null, which marks an addition.
        if( stored != null ) {
            V oldV = Null.<V>unmaskValue( stored );
            oldEntry = new UnmodifiableEntry<K, V>(k, oldV);
        }

        Object mask = Null.maskValue( v );
        UnmodifiableEntry<K,V> newEntry = new UnmodifiableEntry<K, V>(k, v);
        DefaultAttributeEvent ev = new DefaultAttributeEvent(source, attribute, AttributeEvent.MAP_PUT, oldEntry, newEntry, false);

        Utility.notifyConstraints(constraints, ev);
        value.put(k,mask);
        Utility.notifyListeners(listeners, ev);
    }

    public static <K,V> void remove(final Object source, final String attribute, final AttributeConstraintSupport constraints, final AttributeListenerSupport listeners, final Map<K,V> value, Object k) throws ConstraintViolation {

        Object o = value.get(k);

        // Removing a key that is not present is a no-op with no events.
        if( o == null ) return;

        V v = Null.<V>unmaskValue( o );
        UnmodifiableEntry<K,V> remove = new UnmodifiableEntry<K,V>((K)k,v);
        DefaultAttributeEvent ev = new DefaultAttributeEvent(source, attribute, AttributeEvent.MAP_REMOVE, remove, null, false);

        Utility.notifyConstraints(constraints, ev);
        value.remove(k);
        Utility.notifyListeners(listeners, ev);

    }

    public static <K,V> void removeAll(final Object source, final String attribute, final AttributeConstraintSupport constraints, final AttributeListenerSupport listeners, final Map<K,V> value, final Collection<?> keys) throws ConstraintViolation {

        Map<K,V> changed = null;

        // Only keys that are present are collected, with unmasked values, in the order the keys
        // are iterated; duplicate keys collapse into one entry.
        for( Object ko : keys ) {
            K k = (K)ko;
            Object o = value.get(k);
            if( o == null ) continue;

            if( changed == null ) changed = new LinkedHashMap<K,V>();
            V v = Null.<V>unmaskValue( o );
            changed.put(k, v);
        }

        if( changed == null ) return;

        DefaultAttributeEvent ev = new DefaultAttributeEvent(source, attribute, AttributeEvent.MAP_REMOVE_ALL, changed, null, false);
        Utility.notifyConstraints(constraints, ev);
        // Removal goes through keySet and covers only the keys found present, the same set the
        // event reports.
        value.keySet().removeAll(changed.keySet());
        Utility.notifyListeners(listeners, ev);
    }

    public static <K,V> Set<ConstraintViolation> checkPut(Object source, String attribute, AttributeConstraintSupport constraints, Map<K,V> value, K k, V v) {
        // Mirrors put: old entry only when the key is present, and no equality check.
        Object stored = value.get( k );
        UnmodifiableEntry<K, V> oldEntry = null;

        if( stored != null ) {
            V oldV = Null.<V>unmaskValue( stored );
            oldEntry = new UnmodifiableEntry<K, V>(k, oldV);
        }
        UnmodifiableEntry<K, V> newEntry = new UnmodifiableEntry<K, V>(k, v);
        DefaultAttributeEvent ev = new DefaultAttributeEvent(source, attribute, AttributeEvent.MAP_PUT, oldEntry, newEntry, false);

        return Utility.checkViolations(constraints, ev);
    }

    public static <K,V> Set<ConstraintViolation> checkPutAll(Object source, String attribute, AttributeConstraintSupport constraints, Map<K,V> value, Map map) {

        // Mirrors putAll's comparison, so the checked event matches what putAll would send.
        boolean allNew = true;
        Map<K,V> changedNewValue = null;
        // includes oldValue that have to be unmasked (no masked null-values here)
        Map<K,V> changedOldValue = null;

        for( Map.Entry<K,V> e : (Set<Map.Entry<K,V>>) map.entrySet() ) {
            K k = e.getKey();
            V v = e.getValue();

            Object o = value.get( k );

            if( Utility.areEquivalent( Null.maskValue( v ), o ) ) { // check equality
                allNew = false;
                continue;
            }

            if( changedNewValue == null ) changedNewValue = new LinkedHashMap<K, V>();
            changedNewValue.put( k, v );

            // if o == null then v is an addition not a change.
            if( o == null ) continue;

            if( changedOldValue == null ) changedOldValue = new LinkedHashMap<K, V>();
            changedOldValue.put(k, Null.<V>unmaskValue( o ) );
        }
        if( changedNewValue == null ) return Collections.emptySet();
        if( allNew ) {
            changedNewValue = map;
        }
        if( changedOldValue == null ) changedOldValue = Collections.emptyMap();
        DefaultAttributeEvent ev = new DefaultAttributeEvent(source, attribute, AttributeEvent.MAP_PUT_ALL, changedOldValue, changedNewValue, false);
        return Utility.checkViolations(constraints, ev);
    }

    public static <K,V> Set<ConstraintViolation> checkRemove(Object source, String attribute, AttributeConstraintSupport constraints, Map<K,V> value, Object k) {

        Object o = value.get(k);
        // An absent key yields no violations, as remove does nothing for it.
        if( o == null ) return Collections.emptySet();

        V v = Null.<V>unmaskValue( o );

        UnmodifiableEntry<K,V> removedEntry = new UnmodifiableEntry<K,V>((K)k,v);
        DefaultAttributeEvent ev = new DefaultAttributeEvent(source, attribute, AttributeEvent.MAP_REMOVE, removedEntry, null, false);

        return Utility.checkViolations(constraints, ev);
    }

    public static <K,V> Set<ConstraintViolation> checkRemoveAll(Object source, String attribute, AttributeConstraintSupport constraints, Map<K,V> value, Collection<?> keys) {

        Map<K,V> changed = null;

        // Same collection as removeAll; if no key is present, no event is checked.
        for( Object ko : keys ) {
            K k = (K)ko;
            Object o = value.get(k);
            if( o == null ) continue;

            if( changed == null ) changed = new LinkedHashMap<K,V>();
            V v = Null.<V>unmaskValue( o );
            changed.put(k, v);
        }

        if( changed == null ) return Collections.emptySet();

        DefaultAttributeEvent ev = new DefaultAttributeEvent(source, attribute, AttributeEvent.MAP_REMOVE_ALL, changed, null, false);
        return Utility.checkViolations(constraints, ev);
    }

}
