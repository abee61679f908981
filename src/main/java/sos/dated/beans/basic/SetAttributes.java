/*
 * Static helpers that apply add, remove and replace operations to a set-valued bean attribute,
 * plus check variants that only report constraint violations. Each mutator first reduces its input
 * to the net change. It then builds one DefaultAttributeEvent describing that change and passes it
 * to the constraint support before touching the set. Only after the set is changed are the
 * listeners notified. The check methods reduce their input the same way and build the same event,
 * but they return the result of Utility.checkViolations and never modify the set.
 */
package sos.dated.beans.basic;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.SortedSet;

import sos.dated.beans.AttributeConstraintSupport;
import sos.dated.beans.AttributeEvent;
import sos.dated.beans.AttributeListenerSupport;
import sos.dated.beans.ConstraintViolation;
import sos.dated.beans.DefaultAttributeEvent;

/**
 * Operations for set type attributes.
 */
public class SetAttributes {
   private SetAttributes() {
      // To prevent instantiation
   }
   
   /**
    * Returns a read-only view of the given set. A SortedSet gets a sorted view, so callers keep
    * its ordering and comparator. Writes through the view throw UnsupportedOperationException,
    * while later changes to the backing set remain visible through it.
    */
   public static <T> Set<T> set(Set<T> set) {
      if (set instanceof SortedSet) {
         return Collections.unmodifiableSortedSet((SortedSet) set);
      }
      
      return Collections.unmodifiableSet(set);
   }

   public static <T> void add(Object bean, String attributeName,
                              AttributeConstraintSupport constraintSupport,
                              AttributeListenerSupport listenerSupport,
                              Set<T> set, T element)
      throws ConstraintViolation {
      // Adding an element that is already present changes nothing, so neither constraints nor
      // listeners see an event.
      if (set.contains(element))
         return;
      
      DefaultAttributeEvent event = new DefaultAttributeEvent(bean, attributeName, AttributeEvent.SET_ADD, null, element, false);
      // Constraints run before the mutation, so if this throws, the set is left unchanged and
      // listeners are not notified.
      Utility.notifyConstraints(constraintSupport, event);
      
      set.add(element);
      
      // Listeners are called only after the element is in the set, so they observe the new state.
      Utility.notifyListeners(listenerSupport, event);
   }
   
   public static <T> void addAll(Object bean, String attributeName,
                                 AttributeConstraintSupport constraintSupport,
                                 AttributeListenerSupport listenerSupport,
                                 Set<T> set, Collection<? extends T> added)
      throws ConstraintViolation {
      // Created lazily, so nothing is allocated when every element is already present. The
      // LinkedHashSet keeps the caller's order and collapses duplicates within added; for example,
      // added [x, y, x] against set {y} yields {x}.
      Set<T> uniqueAdded = null;
      
      for (T o : added) {
         if (set.contains(o))
            continue;
         if (uniqueAdded == null)
            uniqueAdded = new LinkedHashSet<T>();
         uniqueAdded.add(o);
      }
      
      // Null here means every element was already present, so no event is raised.
      if (uniqueAdded == null)
         return;

      // Wrapped read-only because this same collection is handed to constraints and listeners
      // inside the event.
      uniqueAdded = Collections.unmodifiableSet(uniqueAdded);
      DefaultAttributeEvent event = new DefaultAttributeEvent(bean, attributeName, AttributeEvent.SET_ADD_ALL, null, uniqueAdded, false);
      Utility.notifyConstraints(constraintSupport, event);
      
      set.addAll(uniqueAdded);
      
      Utility.notifyListeners(listenerSupport, event);
   }

   /**
    * Dry-run counterpart of add: it builds the same SET_ADD event but only collects violations,
    * and returns an empty set when the element is already present.
    */
   public static <T> Set<ConstraintViolation> checkAdd(Object bean, String attributeName,
                                                       AttributeConstraintSupport support,
                                                       Set<T> current, Object added) {
      if (current.contains(added))
         return Collections.emptySet();

      DefaultAttributeEvent event = new DefaultAttributeEvent(bean, attributeName, AttributeEvent.SET_ADD, null, added, false);
      return Utility.checkViolations(support, event);
   }

   /**
    * Repeats the filtering done in addAll, so the checked event carries the same net additions
    * that the real call would use.
    */
   public static <T> Set<ConstraintViolation> checkAddAll(Object bean, String attributeName,
                                                      AttributeConstraintSupport support,
                                                      Set<T> current, Collection<? extends T> added) {
      Set<T> uniqueAdded = null;

      for (T o : added) {
         if (current.contains(o))
            continue;
         if (uniqueAdded == null)
            uniqueAdded = new LinkedHashSet<T>();
         uniqueAdded.add(o);
      }

      if (uniqueAdded == null)
         return Collections.emptySet();

      uniqueAdded = Collections.unmodifiableSet(uniqueAdded);
      DefaultAttributeEvent event = new DefaultAttributeEvent(bean, attributeName, AttributeEvent.SET_ADD_ALL, null, uniqueAdded, false);
      return Utility.checkViolations(support, event);
   }

   /**
    * Returns no violations when the element is absent, matching remove, which raises no event in
    * that case.
    */
   public static <T> Set<ConstraintViolation> checkRemove(Object bean, String attributeName,
                                                       AttributeConstraintSupport support,
                                                       Set<T> current, Object removed) {
      if (!current.contains(removed))
         return Collections.emptySet();

      DefaultAttributeEvent event = new DefaultAttributeEvent(bean, attributeName, AttributeEvent.SET_REMOVE, removed, null, false);
      return Utility.checkViolations(support, event);
   }

   public static <T> Set<ConstraintViolation> checkRemoveAll(Object bean, String attributeName,
                                                          AttributeConstraintSupport support,
                                                          Set<T> current, Collection<?> removed) {
      Set<T> uniqueRemoved = null;

      for (Object o : removed) {
         if (!current.contains(o))
            continue;
         if (uniqueRemoved == null)
            uniqueRemoved = new LinkedHashSet<T>();
         // The unchecked cast is reached only for objects that current reports it contains.
         uniqueRemoved.add((T) o);
      }

      if (uniqueRemoved == null)
         return Collections.emptySet();

      uniqueRemoved = Collections.unmodifiableSet(uniqueRemoved);
      DefaultAttributeEvent event = new DefaultAttributeEvent(bean, attributeName, AttributeEvent.SET_REMOVE_ALL, uniqueRemoved, null, false);
      return Utility.checkViolations(support, event);
   }

   /**
    * Uses the same preconditions as replace: equivalent elements, an absent old element or an
    * already present new element all give an empty result without consulting constraints.
    */
   public static <T> Set<ConstraintViolation> checkReplace(Object bean, String attributeName,
                                                           AttributeConstraintSupport support,
                                                           Set<T> current, Object oldEl, T newEl) {
      if (Utility.areEquivalent(oldEl, newEl))
         return Collections.emptySet();

      boolean containsOld = current.contains(oldEl);
      boolean containsNew = current.contains(newEl);

      if (!containsOld || containsNew)
         return Collections.emptySet();

      DefaultAttributeEvent event = new DefaultAttributeEvent(bean, attributeName, AttributeEvent.SET_REPLACE, oldEl, newEl, false);
      return Utility.checkViolations(support, event);
   }

   /**
    * Computes the net change exactly as replaceAll does, so the checked event matches what
    * replaceAll would send.
    */
   public static <T> Set<ConstraintViolation> checkReplaceAll(Object bean, String attributeName,
                                                           AttributeConstraintSupport support,
                                                           Set<T> current, Collection<?> oldEl, Collection<? extends T> newEl) {
      Set<T> uniqueRemoved = new LinkedHashSet<T>();
      Set<T> uniqueAdded = new LinkedHashSet<T>();

      for (Object o : oldEl) {
         if (current.contains(o))
            uniqueRemoved.add((T) o);
      }
      for (T o : newEl) {
         if (uniqueRemoved.contains(o))
            uniqueRemoved.remove(o);
         else if (!current.contains(o))
            uniqueAdded.add(o);
      }

      DefaultAttributeEvent event = new DefaultAttributeEvent(bean, attributeName, AttributeEvent.SET_REPLACE_ALL, uniqueRemoved, uniqueAdded, false);
      return Utility.checkViolations(support, event);
   }

   public static boolean contains(Set<?> current, Object o) {
      return current.contains(o);
   }
   
   public static int count(Set<?> current) {
      return current.size();
   }
   
   public static boolean exists(Set<?> current) {
      return !current.isEmpty();
   }
   
   public static void remove(Object bean, String attributeName,
                             AttributeConstraintSupport constraintSupport,
                             AttributeListenerSupport listenerSupport,
                             Set<?> set, Object element)
      throws ConstraintViolation {
      // Removing an absent element is a no-op and raises no events.
      if (!set.contains(element))
         return;
      
      DefaultAttributeEvent event = new DefaultAttributeEvent(bean, attributeName, AttributeEvent.SET_REMOVE, element, null, false);
      Utility.notifyConstraints(constraintSupport, event);
      
      set.remove(element);
      
      Utility.notifyListeners(listenerSupport, event);
   }
   
   public static <T> void removeAll(Object bean, String attributeName,
                                 AttributeConstraintSupport constraintSupport,
                                 AttributeListenerSupport listenerSupport,
                                 Set<T> set, Collection<?> removed)
      throws ConstraintViolation {
      Set<T> uniqueRemoved = null;
      
      for (Object o : removed) {
         if (!set.contains(o))
            continue;
         if (uniqueRemoved == null)
            uniqueRemoved = new LinkedHashSet<T>();
         uniqueRemoved.add((T) o);
      }
      
      if (uniqueRemoved == null)
         return;

      uniqueRemoved = Collections.unmodifiableSet(uniqueRemoved);
      DefaultAttributeEvent event = new DefaultAttributeEvent(bean, attributeName, AttributeEvent.SET_REMOVE_ALL, uniqueRemoved, null, false);
      // If this throws, the set keeps all of its elements and listeners are not called.
      Utility.notifyConstraints(constraintSupport, event);
      
      // Only elements found in the set were collected, so this removes exactly what the event
      // reported.
      set.removeAll(uniqueRemoved);
      
      Utility.notifyListeners(listenerSupport, event);
   }

   public static <T> void replace(Object bean, String attributeName,
                                  AttributeConstraintSupport constraintSupport,
                                  AttributeListenerSupport listenerSupport,
                                  Set<T> set, Object oldEl, T newEl) throws ConstraintViolation {
      // Old and new elements that are equivalent according to Utility.areEquivalent make the
      // replace a no-op.
      if (Utility.areEquivalent(oldEl, newEl))
         return;
      // The replace requires the old element to be present and the new one absent. Otherwise
      // remove-then-add would not be a one-for-one swap; for example, with {a, b}, replacing a by
      // b would shrink the set to {b}.
      if (!set.contains(oldEl) || set.contains(newEl))
         return;

      DefaultAttributeEvent event = new DefaultAttributeEvent(bean, attributeName, AttributeEvent.SET_REPLACE, oldEl, newEl, false);
      Utility.notifyConstraints(constraintSupport, event);
      
      // Removal precedes addition, and both happen only after the constraint check has passed.
      set.remove(oldEl);
      set.add(newEl);
      
      Utility.notifyListeners(listenerSupport, event);
   }

   public static <T> void replaceAll(Object bean, String attributeName,
                                  AttributeConstraintSupport constraintSupport,
                                  AttributeListenerSupport listenerSupport,
                                  Set<T> set, Collection<?> oldEl, Collection<? extends T> newEl) throws ConstraintViolation {
      // Both sets are always created, and the event below is raised even if both end up empty.
      Set<T> uniqueRemoved = new LinkedHashSet<T>();
      Set<T> uniqueAdded = new LinkedHashSet<T>();
      
      for (Object o : oldEl) {
         if (set.contains(o))
            uniqueRemoved.add((T) o);
      }
      // Elements present in both old and new cancel out. For example, with set {a, b}, old [a, b]
      // and new [b, c], b leaves uniqueRemoved, giving removed {a}, added {c} and a final set of
      // {b, c}.
      for (T o : newEl) {
         if (uniqueRemoved.contains(o))
            uniqueRemoved.remove(o);
         else if (!set.contains(o))
            uniqueAdded.add(o);
      }

      DefaultAttributeEvent event = new DefaultAttributeEvent(bean, attributeName, AttributeEvent.SET_REPLACE_ALL, uniqueRemoved, uniqueAdded, false);
      Utility.notifyConstraints(constraintSupport, event);
      
      // uniqueAdded holds only elements absent from the set and uniqueRemoved only present ones,
      // so the two never overlap and the order of these calls cannot undo either.
      set.removeAll(uniqueRemoved);
      set.addAll(uniqueAdded);
      
      Utility.notifyListeners(listenerSupport, event);
   }
}
