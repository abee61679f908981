/*
 * Exercises DatedValueAttributes on a ValueByDate of Integer. A set over a period reports one
 * event per piece whose old value differs from the new one, and it skips pieces that already hold
 * the value. History returns the range start plus each change point. A vetoed set changes nothing,
 * checkSet only reports, and an empty period is refused.
 */
package sos.dated.beans.basic;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.TreeSet;

import org.junit.Test;

import sos.dated.beans.AttributeEvent;
import sos.dated.beans.ConstraintViolation;
import sos.dated.beans.Veto;
import sos.dated.util.ValueByDate;

public class DatedValueAttributesTest extends SupportFixture {
    private final ValueByDate<Integer, Integer> balance = new ValueByDate<Integer, Integer>();

    private void set(Integer value, int from, int to) throws ConstraintViolation {
        DatedValueAttributes.set(bean, "balance", constraints, listeners, balance, value, from, to);
    }

    @Test
    public void setTellsOneEventPerChangedPieceAndKeepsTheHistory() throws Exception {
        listeners.addAttributeListener("balance", recorder, 0, 100);
        set(5, 1, 10);
        assertEquals(asList("1 null->5 [1,10)"), recorder.events);
        recorder.events.clear();

        set(7, 5, 20);
        // [5,10) held 5 and [10,20) held nothing, hence two events.
        assertEquals(asList("1 5->7 [5,10)", "1 null->7 [10,20)"), recorder.events);
        assertEquals(Integer.valueOf(7), DatedValueAttributes.get(balance, 9));
        assertEquals(Integer.valueOf(5), DatedValueAttributes.get(balance, 4));
        // The period end 20 is exclusive.
        assertNull(DatedValueAttributes.get(balance, 20));
        // Change points are 1 (5 begins), 5 (it becomes 7) and 20 (the value ends), plus the range
        // start 0.
        assertEquals(new TreeSet<Integer>(asList(0, 1, 5, 20)),
                DatedValueAttributes.history(balance, 0, 30));
        assertTrue(DatedValueAttributes.is(balance, 7, 19));
        assertTrue(DatedValueAttributes.isThroughout(balance, 7, 5, 20));
        assertFalse(DatedValueAttributes.isThroughout(balance, 7, 4, 20));
        // Outside every set period the value is null.
        assertTrue(DatedValueAttributes.isThroughout(balance, null, 20, 30));
    }

    @Test
    public void anEqualValueOverPartOfThePeriodIsToldOnlyForTheRest() throws Exception {
        set(5, 1, 10);
        listeners.addAttributeListener(null, recorder, 0, 100);
        set(5, 0, 12);
        // [1,10) already holds 5, so only the two ends are reported.
        assertEquals(asList("1 null->5 [0,1)", "1 null->5 [10,12)"), recorder.events);
        // 5 now runs unbroken over [0,12), so 1 and 10 vanish from the history.
        assertEquals(new TreeSet<Integer>(asList(0, 12)), DatedValueAttributes.history(balance, 0, 20));
    }

    @Test
    public void aVetoedSetChangesNothingAndCheckSetOnlyReports() throws Exception {
        set(5, 1, 10);
        listeners.addAttributeListener("balance", recorder, 0, 100);
        constraints.addAttributeConstraint("balance", new Veto<Integer>(AttributeEvent.VALUE_SET), 0, 100);
        try {
            set(7, 5, 20);
            fail();
        } catch (ConstraintViolation expected) {
        }
        assertEquals(Integer.valueOf(5), balance.get(9));
        assertNull(balance.get(15));
        assertEquals(Collections.emptyList(), recorder.events);

        // The one violation comes from the pieces that would change.
        assertEquals(1, DatedValueAttributes.checkSet(bean, "balance", constraints, balance, 7, 5, 20).size());
        assertEquals(Integer.valueOf(5), balance.get(9));
        // Setting the same value over the same period is no change, so there is no violation.
        assertTrue(DatedValueAttributes.checkSet(bean, "balance", constraints, balance, 5, 1, 10).isEmpty());
    }

    /**
     * from equals to, which makes an empty period.
     */
    @Test(expected = IllegalArgumentException.class)
    public void anEmptyPeriodIsRefused() throws Exception {
        set(5, 10, 10);
    }
}
