/*
 * Immutable index and element pair whose equality and hash work against any IndexedElement
 * implementation.
 */
package sos.dated.beans.basic;

import sos.dated.beans.IndexedElement;

/** Immutable implementation of the IndexedElement interface. */
class UnmodifiableIndexedElement implements IndexedElement {
	private final int index;
	private final Object element;
	
	UnmodifiableIndexedElement(int index, Object element) {
		this.index = index;
		this.element = element;
	}
	
	/**
	 * Equal when the indices match and the elements are equivalent according to
	 * Utility.areEquivalent.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof IndexedElement))
			return false;
		IndexedElement o = (IndexedElement) obj;
		return this.getIndex() == o.getIndex() &&
				Utility.areEquivalent(this.getElement(), o.getElement()); 
	}

	public Object getElement() {
		return element;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * XORs the index with the element's hash, counting null as 0; for example, index 3 with hash 5
	 * gives 6.
	 */
	public int hashCode() {
		return getIndex() ^ (getElement() == null ? 0 : getElement().hashCode());
	}
}
