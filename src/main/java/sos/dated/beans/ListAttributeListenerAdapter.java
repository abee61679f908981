package sos.dated.beans;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

/**
 * Adapts list attribute events to individual add, remove and replace
 * callbacks.
 * 
 * @param <T>
 *            the type of the attribute values
 * @param <D>
 *            the type of the date values
 */
public abstract class ListAttributeListenerAdapter<T, D>
		implements AttributeListener<D> {
	/** Called when an element is added to the list. */
	public void notifyAdd(final Object source, final String attribute,
			final int index, final T newElement, final D start, final D end,
			final boolean clustered) {
	}

	/**
	 * Called when multiple elements are added to the list; notifies each
	 * element individually, last element first.
	 */
	public void notifyAddAll(final Object source, final String attribute,
			final int index, final Collection<? extends T> newElements,
			final D start, final D end, final boolean clustered) {
		// Copied into a list because a Collection cannot be walked backwards; an empty collection
		// produces no callbacks.
		final List<? extends T> list = new ArrayList<T>(newElements);
		// Walks from last to first, and every call gets the same block-start index. Applying each
		// add at that index in turn keeps the original order: adding [a, b] at 2 puts b at 2, then
		// a at 2, which moves b to 3.
		for (final ListIterator iterator = list.listIterator(list.size()); iterator
				.hasPrevious();) { // 'index' describes the start of the add
			// block
			final T e = (T) iterator.previous();
			// The clustered flag is true while more elements of this block follow, so only the
			// call for the first element gets false. The clustered argument of this method is not
			// used.
			notifyAdd(source, attribute, index, e, start, end, iterator
					.hasPrevious());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	public void notifyEvent(final AttributeEvent event, final D start,
			final D end) {
		final Object source = event.getSource();
		final int type = event.getType();
		final String attribute = event.getAttributeName();
		// LIST_ADD and LIST_ADD_AT, LIST_ADD_ALL and LIST_ADD_ALL_AT, LIST_REMOVE and
		// LIST_REMOVE_AT, and LIST_REPLACE and LIST_SET are handled identically. Any other type
		// throws an AssertionError.
		switch (type) {
			case AttributeEvent.LIST_ADD: {
				final IndexedElement<T> addition = (IndexedElement<T>) event
						.getNewValue();
				notifyAdd(source, attribute, addition.getIndex(), addition
						.getElement(), start, end, false);
				break;
			}
			case AttributeEvent.LIST_ADD_ALL: {
				final IndexedElement<Collection<T>> addition = (IndexedElement<Collection<T>>) event
						.getNewValue();
				notifyAddAll(source, attribute, addition.getIndex(), addition
						.getElement(), start, end, false);
				break;
			}
			case AttributeEvent.LIST_REMOVE: {
				final IndexedElement<T> removal = (IndexedElement<T>) event
						.getOldValue();
				notifyRemove(source, attribute, removal.getIndex(), removal
						.getElement(), start, end, false);
				break;
			}
			case AttributeEvent.LIST_REMOVE_ALL: {
				final List<IndexedElement<T>> removals = (List<IndexedElement<T>>) event
						.getOldValue();
				// Each removal carries its own index, so no block index is passed here.
				notifyRemoveAll(source, attribute, removals, start, end, false);
				break;
			}
			case AttributeEvent.LIST_REPLACE: {
				final IndexedElement<T> oldValue = (IndexedElement<T>) event
						.getOldValue();
				final IndexedElement<T> newValue = (IndexedElement<T>) event
						.getNewValue();
				// Only the new value's index is passed; the old value's index is dropped.
				notifyReplace(source, attribute, newValue.getIndex(), oldValue
						.getElement(), newValue.getElement(), start, end, false);
				break;
			}
			case AttributeEvent.LIST_REPLACE_ALL: {
				final List<IndexedElement<T>> oldValues = (List<IndexedElement<T>>) event
						.getOldValue();
				final IndexedElement<Collection<T>> addition = (IndexedElement<Collection<T>>) event
						.getNewValue();
				notifyReplaceAll(source, attribute, oldValues,
						addition.getIndex(), addition.getElement(), start, end,
						false);
				break;
			}
			case AttributeEvent.LIST_SET: {
				final IndexedElement<T> oldValue = (IndexedElement<T>) event
						.getOldValue();
				final IndexedElement<T> newValue = (IndexedElement<T>) event
						.getNewValue();
				notifyReplace(source, attribute, newValue.getIndex(), oldValue
						.getElement(), newValue.getElement(), start, end, false);
				break;
			}
			case AttributeEvent.LIST_ADD_AT: {
				final IndexedElement<T> addition = (IndexedElement<T>) event
						.getNewValue();
				notifyAdd(source, attribute, addition.getIndex(), addition
						.getElement(), start, end, false);
				break;
			}
			case AttributeEvent.LIST_ADD_ALL_AT: {
				final IndexedElement<Collection<T>> addition = (IndexedElement<Collection<T>>) event
						.getNewValue();
				notifyAddAll(source, attribute, addition.getIndex(), addition
						.getElement(), start, end, false);
				break;
			}
			case AttributeEvent.LIST_REMOVE_AT: {
				final IndexedElement<T> removal = (IndexedElement<T>) event
						.getOldValue();
				notifyRemove(source, attribute, removal.getIndex(), removal
						.getElement(), start, end, false);
				break;
			}
			default: {
				// should never happen
				throw new AssertionError(
						"Unrecognized list attribute event type: " + type);
			}
		}
	}

	/** Called when an element is removed from the list. */
	public void notifyRemove(final Object source, final String attribute,
			final int index, final T oldElement, final D start, final D end,
			final boolean clustered) {
	}

	/**
	 * Called when multiple elements are removed from the list; notifies each
	 * element individually, last element first.
	 */
	public void notifyRemoveAll(final Object source, final String attribute,
			final List<IndexedElement<T>> oldElements, final D start,
			final D end, final boolean clustered) {
		// Removals are reported last first. If the list is in ascending index order, each removal
		// leaves the indices of the pending ones unchanged.
		for (final ListIterator<IndexedElement<T>> iterator = oldElements
				.listIterator(oldElements.size()); iterator.hasPrevious();) {
			final IndexedElement<T> e = iterator.previous();
			notifyRemove(source, attribute, e.getIndex(), e.getElement(),
					start, end, iterator.hasPrevious());
		}
	}

	/** Called when an element of the list is replaced. */
	public void notifyReplace(final Object source, final String attribute,
			final int index, final T oldElement, final T newElement,
			final D start, final D end, final boolean clustered) {
	}

	/**
	 * Called when multiple elements of the list are replaced; notified as a
	 * removal of the old elements followed by an addition of the new ones.
	 */
	public void notifyReplaceAll(final Object source, final String attribute,
			final List<IndexedElement<T>> oldElements, final int newIndex,
			final Collection<? extends T> newElements, final D start,
			final D end, final boolean clustered) {
		// Every removal is reported before any addition, so newIndex takes effect after all of the
		// removals.
		notifyRemoveAll(source, attribute, oldElements, start, end, clustered);
		notifyAddAll(source, attribute, newIndex, newElements, start, end,
				clustered);
	}
}
