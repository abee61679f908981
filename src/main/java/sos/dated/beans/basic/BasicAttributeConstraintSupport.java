/*
 * Keeps attribute constraints in two tiers. The first is an ordered set of unnamed constraints
 * that see every event. The second maps an attribute name to a nested support, and that support's
 * own unnamed set holds the constraints for that name. Adding and removing send a null name to the
 * local set and any other name to the nested support, unwrapping proxies on the way in;
 * getAttributeConstraints wraps nested entries back into proxies so they can be passed in again.
 * Checking, firing and unfiring copy both tiers under the monitor, then call out without holding
 * it, unnamed tier first.
 */
package sos.dated.beans.basic;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import sos.dated.beans.AttributeConstraint;
import sos.dated.beans.AttributeConstraintProxy;
import sos.dated.beans.AttributeConstraintSupport;
import sos.dated.beans.AttributeEvent;
import sos.dated.beans.ConstraintViolation;

public class BasicAttributeConstraintSupport<D>
	implements AttributeConstraintSupport<D>, Serializable {

	// The attribute constraint listeners.
	private transient Set<AttributeConstraint<D>> constraints;

	// The constraint supports for the named attributes.
	private Map<String, AttributeConstraintSupport<D>> supports;

	/**
	 * Runs with the monitor held by the public overload. A proxy is split into its name and inner
	 * constraint and sent through the named path, so passing back an entry from
	 * getAttributeConstraints files it under the same name again.
	 */
	private void addAttributeConstraint(AttributeConstraint<D> constraint, D from, D to) {
		Utility.checkNull(constraint);
		if (constraint instanceof AttributeConstraintProxy) {
			AttributeConstraintProxy proxy = (AttributeConstraintProxy) constraint;
			addAttributeConstraint(proxy.getAttributeName(),
							 (AttributeConstraint) proxy.getListener(), from, to);
		} else {
			if (constraints == null) {
				constraints = new LinkedHashSet<AttributeConstraint<D>>();
			}
			constraints.add(constraint);
		}
	}

	/**
	 * A null name stores the constraint locally; otherwise the nested support is made on demand
	 * and given the constraint with a null name. The from and to values are passed along, but
	 * nothing stored here depends on them.
	 */
	public synchronized void addAttributeConstraint(String attributeName,
										  AttributeConstraint<D> constraint,
										  D from, D to) {
		if (attributeName == null) {
			addAttributeConstraint(constraint, from, to);
			return;
		}
		if (supports == null) {
			supports = new HashMap<String, AttributeConstraintSupport<D>>();
		}
		AttributeConstraintSupport<D> support = supports.get(attributeName);
		if (support == null) {
			support = new BasicAttributeConstraintSupport<D>();
			supports.put(attributeName, support);
		}
		support.addAttributeConstraint(null, constraint, from, to);
	}

	public Set<ConstraintViolation> checkAttributeEvent(AttributeEvent event, D from, D to) {
		Utility.checkNull(event);
		List<AttributeConstraint<D>> list = null;
		AttributeConstraintSupport<D> support = null;
		// Copies are taken under the lock so callbacks may add or remove constraints without
		// disturbing the loop, and no callback runs while this monitor is held.
		synchronized (this) {
			if (constraints != null) {
				list = new ArrayList<AttributeConstraint<D>>(constraints);
			}
			String attributeName = event.getAttributeName();
			if (attributeName != null && supports != null) {
				support = supports.get(attributeName);
			}
		}
		if (list == null && support == null) {
			return Collections.emptySet();
		}
		// Only the named tier applies, so its set is returned as it is.
		if (list == null) {
			return support.checkAttributeEvent(event, from, to);
		}
		// Unnamed violations come before named ones and equal ones are kept once; a null from
		// checkEvent means that constraint accepted the event.
		Set<ConstraintViolation> violations = new LinkedHashSet<ConstraintViolation>();
		for (AttributeConstraint<D> constraint : list) {
			ConstraintViolation violation = constraint.checkEvent(event, from, to);
			if (violation != null) violations.add(violation);
		}
		if (support != null) {
			violations.addAll(support.checkAttributeEvent(event, from, to));
		}
		return violations;
	}

	public void fireAttributeEvent(AttributeEvent event, D from, D to)
		throws ConstraintViolation {
		Utility.checkNull(event);
		List<AttributeConstraint<D>> list = null;
		AttributeConstraintSupport<D> support = null;
		synchronized (this) {
			if (constraints != null) {
				list = new ArrayList<AttributeConstraint<D>>(constraints);
			}
			String attributeName = event.getAttributeName();
			if (attributeName != null && supports != null) {
				support = supports.get(attributeName);
			}
		}
		// Unnamed constraints are asked first; the named ones run only if every unnamed one
		// accepted the event. A veto from a named one is told to the unnamed ones, last first.
		if (list != null) {
			notifyConstraints(event, list, from, to);
		}
		if (support != null) {
			try {
				support.fireAttributeEvent(event, from, to);
			} catch (Exception ex) {
				if (list != null) {
					unnotifyConstraints(event, list, list.size(), from, to);
				}
				throw ex;
			}
		}
	}

	public SortedSet<D> attributeConstraintHistory(D from, D to) {
		throw new UnsupportedOperationException();
	}

	public synchronized Set<AttributeConstraint<D>> getAttributeConstraints(D from) {
		Set<AttributeConstraint<D>> result = new LinkedHashSet<AttributeConstraint<D>>();
		if (constraints != null) {
			result.addAll(constraints);
		}
		if (supports != null) {
			for (Map.Entry<String, AttributeConstraintSupport<D>> entry : supports.entrySet()) {
				String attributeName = entry.getKey();
				AttributeConstraintSupport<D> support = entry.getValue();
				for (AttributeConstraint<D> constraint : support.getAttributeConstraints(from)) {
					result.add(new AttributeConstraintProxy<D, AttributeConstraint<D>>(attributeName, constraint));
				}
			}
		}
		return result;
	}

	public synchronized boolean hasConstraints(String attributeName, D from) {
		if (constraints != null && !constraints.isEmpty()) {
			return true;
		}
		if (supports == null || attributeName == null) {
			return false;
		}
		AttributeConstraintSupport<D> support = supports.get(attributeName);
		return support != null && support.hasConstraints(null, from);
	}

	public boolean hasConstraints(String attributeName, D from, D to) {
		return hasConstraints(attributeName, from);
	}

	private void notifyConstraints(
		 AttributeEvent event, List<AttributeConstraint<D>> list, D from, D to)
		throws ConstraintViolation {
		// If the constraint at index i throws, only 0 to i-1 had accepted, so only they are told
		// of the veto, in reverse; for example, with three constraints and a throw at index 1,
		// only index 0 is told. The one that threw is not told, and anything that is not a
		// ConstraintViolation is rethrown as a RuntimeException.
		for (int index = 0, count = list.size(); index < count; index++) {
			AttributeConstraint<D> constraint = list.get(index);
			try {
				constraint.notifyVetoableEvent(event, from, to);
			} catch (Exception ex) {
				unnotifyConstraints(event, list, index, from, to);
				if (ex instanceof ConstraintViolation) {
					throw (ConstraintViolation) ex;
				}
				throw (RuntimeException) ex;
			}
		}
	}

	/**
	 * Tells constraints count-1 down to 0 of the list that the event was vetoed.
	 */
	private void unnotifyConstraints(
		 AttributeEvent event, List<AttributeConstraint<D>> list, int count, D from, D to) {
		// The count is exclusive, so a count of 0 tells no one.
		for (int ix = count - 1; ix >= 0; ix--) {
			list.get(ix).notifyEventVetoed(event, from, to);
		}
	}

	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream in)
		throws ClassNotFoundException, IOException {
		// Reads in the order writeObject wrote: the default fields, which hold the supports map,
		// then the filtered set, which is null if nothing was ever added.
		in.defaultReadObject();
		constraints = (Set<AttributeConstraint<D>>) in.readObject();
	}

	/**
	 * Mirrors the private add. A proxy goes to the named path, and removing a constraint that is
	 * absent does nothing.
	 */
	private void removeAttributeConstraint(AttributeConstraint<D> constraint, D from, D to) {
		Utility.checkNull(constraint);
		if (constraint instanceof AttributeConstraintProxy) {
			AttributeConstraintProxy proxy = (AttributeConstraintProxy) constraint;
			removeAttributeConstraint(proxy.getAttributeName(),
							    (AttributeConstraint) proxy.getListener(), from, to);
			return;
		}
		if (constraints == null) {
			return;
		}
		constraints.remove(constraint);
	}

	/**
	 * A null name removes the constraint from the local set; a name with no nested support is
	 * ignored.
	 */
	public synchronized void removeAttributeConstraint(String attributeName,
											 AttributeConstraint<D> constraint,
									               D from, D to) {
		if (attributeName == null) {
			removeAttributeConstraint(constraint, from, to);
			return;
		}
		Utility.checkNull(constraint);
		if (supports == null) {
			return;
		}
		AttributeConstraintSupport<D> support = supports.get(attributeName);
		if (support == null) {
			return;
		}
		support.removeAttributeConstraint(null, constraint, from, to);
	}

	/**
	 * Tells every unnamed constraint, first to last, and then the named tier that the event was
	 * vetoed, with no earlier fireAttributeEvent needed to have run.
	 */
	public void unfireAttributeEvent(AttributeEvent event, D from, D to) {
		Utility.checkNull(event);
		List<AttributeConstraint<D>> list = null;
		AttributeConstraintSupport<D> support = null;
		synchronized (this) {
			if (constraints != null) {
				list = new ArrayList<AttributeConstraint<D>>(constraints);
			}
			String attributeName = event.getAttributeName();
			if (attributeName != null && supports != null) {
				support = supports.get(attributeName);
			}
		}
		if (list != null) {
			for (AttributeConstraint<D> constraint : list) {
				constraint.notifyEventVetoed(event, from, to);
			}
		}
		if (support != null) {
			support.unfireAttributeEvent(event, from, to);
		}
	}

	/**
	 * The set is built under the monitor and written after the lock is released. Constraints that
	 * are not Serializable are left out, so after reading back only the serializable ones remain.
	 */
	private void writeObject(ObjectOutputStream out)
		throws IOException {
		Set<AttributeConstraint<D>> set;
		synchronized (this) {
			out.defaultWriteObject();
			if (constraints == null) {
				set = null;
			} else {
				set = new LinkedHashSet<AttributeConstraint<D>>();
				for (AttributeConstraint<D> cons : constraints) {
					if (cons instanceof Serializable) {
						set.add(cons);
					}
				}
			}
		}
		out.writeObject(set);
	}
}
