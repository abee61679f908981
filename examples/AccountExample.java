/*
 * Shows a dated bean from the caller's side. Account keeps a dated balance, a dated owner set and
 * one listener registry and one constraint registry, and each accessor hands its work to a library
 * helper or registry. main first introspects Account.class and prints its attribute descriptors.
 * It then registers a listener and a balance constraint over 2026 and applies overlapping changes,
 * catching a rejected one. Last, it prints the balance and owners at sample dates and the balance
 * history.
 */
import java.util.Date;
import java.util.Set;
import java.util.SortedSet;

import sos.dated.beans.AttributeConstraint;
import sos.dated.beans.AttributeDescriptor;
import sos.dated.beans.AttributeEvent;
import sos.dated.beans.AttributeListener;
import sos.dated.beans.ConstraintViolation;
import sos.dated.beans.DatedBeanInfo;
import sos.dated.beans.Introspector;
import sos.dated.beans.SetAttribute;
import sos.dated.beans.ValueAttribute;
import sos.dated.beans.ValueAttributeConstraintAdapter;
import sos.dated.beans.ValueAttributeDescriptor;
import sos.dated.beans.basic.BasicDatedAttributeConstraintSupport;
import sos.dated.beans.basic.BasicDatedAttributeListenerSupport;
import sos.dated.beans.basic.DatedSetAttributes;
import sos.dated.beans.basic.DatedValueAttributes;
import sos.dated.util.HashSetByDate;
import sos.dated.util.ValueByDate;

/**
 * A dated bean as a caller of the library writes it, introspected, listened to and constrained.
 * Run after the build: java -cp target/classes examples/AccountExample.java
 */
public class AccountExample {

    /** An account whose balance and owners change over time. */
    public static class Account {
        /**
         * The constant's string is also the attribute name given to the helpers and to
         * addAttributeConstraint in main, so those uses stay tied to this one value.
         */
        @ValueAttribute(type = Integer.class)
        public static final String BALANCE = "balance";
        @SetAttribute(type = String.class)
        public static final String OWNER = "owner";

        /**
         * Both attributes share these two registries; each mutator passes them to its helper
         * together with the attribute name.
         */
        private final BasicDatedAttributeListenerSupport<Date> listeners = new BasicDatedAttributeListenerSupport<Date>();
        private final BasicDatedAttributeConstraintSupport<Date> constraints = new BasicDatedAttributeConstraintSupport<Date>();
        private final ValueByDate<Integer, Date> balance = new ValueByDate<Integer, Date>();
        private final HashSetByDate<String, Date> owners = new HashSetByDate<String, Date>();

        public Integer getBalance(Date date) {
            return DatedValueAttributes.get(balance, date);
        }

        /**
         * this goes in as the source object, and ConstraintViolation is declared so that a
         * rejection reaches the caller.
         */
        public void setBalance(Integer value, Date from, Date to) throws ConstraintViolation {
            DatedValueAttributes.set(this, BALANCE, constraints, listeners, balance, value, from, to);
        }

        public SortedSet<Date> balanceHistory(Date from, Date to) {
            return DatedValueAttributes.history(balance, from, to);
        }

        public Set<String> getOwners(Date date) {
            return DatedSetAttributes.set(owners, date);
        }

        public void addOwner(String owner, Date from, Date to) throws ConstraintViolation {
            DatedSetAttributes.add(this, OWNER, constraints, listeners, owners, owner, from, to);
        }

        public void addAttributeListener(String name, AttributeListener<Date> l, Date from, Date to) {
            listeners.addAttributeListener(name, l, from, to);
        }

        public void removeAttributeListener(String name, AttributeListener<Date> l, Date from, Date to) {
            listeners.removeAttributeListener(name, l, from, to);
        }

        public void addAttributeConstraint(String name, AttributeConstraint<Date> c, Date from, Date to) {
            constraints.addAttributeConstraint(name, c, from, to);
        }

        public void removeAttributeConstraint(String name, AttributeConstraint<Date> c, Date from, Date to) {
            constraints.removeAttributeConstraint(name, c, from, to);
        }
    }

    /**
     * java.sql.Date.valueOf parses yyyy-[m]m-[d]d and throws IllegalArgumentException on other
     * text. It is a subclass of java.util.Date, so it fits every Date parameter, and its toString
     * prints the same ISO form in the listener output.
     */
    private static Date day(String isoDate) {
        return java.sql.Date.valueOf(isoDate);
    }

    public static void main(String[] args) throws Exception {
        DatedBeanInfo info = Introspector.getDatedBeanInfo(Account.class);
        System.out.println("Attributes of " + Account.class.getSimpleName() + ":");
        for (AttributeDescriptor descriptor : info.getAttributeDescriptors()) {
            // ", dated" is added when the descriptor says so; only value-attribute descriptors
            // also name their set method, which takes the cast.
            System.out.println("  " + descriptor.getName() + (descriptor.isDated() ? ", dated" : "")
                    + (descriptor instanceof ValueAttributeDescriptor
                            ? ", set by " + ((ValueAttributeDescriptor) descriptor).getSetMethod().getName() : ""));
        }
        System.out.println("  listeners added by " + info.getAddAttributeListenerMethod().getName());

        // The one-year period [2026-01-01, 2027-01-01) is used for the first balance, the owner,
        // the listener and the constraint.
        Date start = day("2026-01-01"), end = day("2027-01-01");
        Account account = new Account();
        // The listener is registered with a null attribute name and prints each event's old and
        // new values with the half-open period it covers.
        account.addAttributeListener(null, (AttributeEvent event, Date from, Date to) ->
                System.out.println("event: " + event.getAttributeName() + " " + event.getOldValue() + " -> "
                        + event.getNewValue() + " over [" + from + ", " + to + ")"), start, end);
        account.addAttributeConstraint(Account.BALANCE, new ValueAttributeConstraintAdapter<Integer, Date>() {
            public ConstraintViolation checkSet(Object source, String name, Integer oldValue, Integer newValue,
                    Date from, Date to) {
                // The null check comes first because unboxing a null Integer for the < comparison
                // would throw NullPointerException; null and any value of zero or more yield no
                // violation.
                return newValue != null && newValue < 0 ? new ConstraintViolation("negative balance " + newValue) : null;
            }
        }, start, end);

        account.setBalance(100, start, end);
        // This period overlaps the first one from 2026-07-01 and runs two months past the end of
        // the listener and constraint period.
        account.setBalance(250, day("2026-07-01"), day("2027-03-01"));
        account.addOwner("ann", start, end);
        try {
            // The constraint above returns a violation for -5, and March 2026 lies inside its
            // period; the catch prints the message if setBalance throws.
            account.setBalance(-5, day("2026-03-01"), day("2026-04-01"));
        } catch (ConstraintViolation vetoed) {
            System.out.println("vetoed: " + vetoed.getMessage());
        }

        // Sample dates: 2026-02-01 is only in the first balance period, 2026-03-15 is inside the
        // attempted -5 period, 2026-08-01 is in both balance periods, and 2027-02-01 is only in
        // the second, after the owner period ends.
        for (String date : new String[] {"2026-02-01", "2026-03-15", "2026-08-01", "2027-02-01"}) {
            System.out.println("on " + date + ": balance " + account.getBalance(day(date))
                    + ", owners " + account.getOwners(day(date)));
        }
        // The window spans a year on each side of every period set above.
        System.out.println("balance changes: " + account.balanceHistory(day("2025-01-01"), day("2028-01-01")));
    }
}
