/*
 * Tests how Introspector builds a DatedBeanInfo from annotated String constants and the abstract
 * method signatures of a bean class. Account declares one attribute of each kind and mixes default
 * method names with explicit ones. The tests check which Method each descriptor returns and its
 * flag defaults, and that each descriptor dispatches to the visitor method for its kind. They also
 * cover caching and flushing, switching the date class, and a hand-written info class used in
 * place of the annotations. The last test covers display names from a resource bundle and an
 * IntrospectionException for a constant that is not a String.
 */
package sos.dated.beans;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.junit.Test;

public class IntrospectorTest {

    /** A bean as a caller declares it; only its signatures matter to the introspector. */
    public abstract static class Account {
        /**
         * All defaults: the test expects dated, bound and constrained to be true and expert and
         * hidden false. It also expects getBalance, setBalance, isBalance, isBalanceThroughout,
         * balanceHistory and checkSetBalance, each taking Date parameters.
         */
        @ValueAttribute(type = Integer.class)
        public static final String BALANCE = "balance";
        /**
         * name overrides the constant's value, so the attribute is found as "title" and not as
         * "heading". With dated set to false, its methods are matched without date parameters.
         */
        @ValueAttribute(type = String.class, dated = false, name = "title", setMethodName = "assign",
                bound = false, expert = true, hidden = true)
        public static final String HEADING = "heading";
        /**
         * Only the set method is renamed, so the other methods keep their default names. The test
         * expects hasOwnerThroughout as the is-throughout method.
         */
        @ValueAttribute(type = String.class, setMethodName = "rename")
        public static final String OWNER = "owner";
        /**
         * A set attribute with its add method renamed to tag. Its collection getter is found as
         * the plural getTags.
         */
        @SetAttribute(type = String.class, constrained = false, expert = true, addMethodName = "tag")
        public static final String TAG = "tag";
        /**
         * An undated list attribute, so getItems and addItem take no date. getAtMethodName points
         * the indexed getter at itemAt(int).
         */
        @ListAttribute(type = String.class, dated = false, hidden = true, getAtMethodName = "itemAt")
        public static final String ITEM = "item";
        /**
         * Only the check-remove method is renamed, to checkDrop. The check-remove-all method is
         * still found under its default name, checkRemoveAllPrices.
         */
        @MapAttribute(keyType = String.class, valueType = Integer.class, constrained = false, checkRemoveMethodName = "checkDrop")
        public static final String PRICE = "price";

        /**
         * Two getBalance overloads differ only in the date type. The Date one is chosen by
         * default, and the Integer one after setDateClass(Integer.class).
         */
        public abstract Integer getBalance(Date date);
        public abstract Integer getBalance(Integer date);
        public abstract void setBalance(Integer balance, Date from, Date to);
        public abstract boolean isBalance(Integer balance, Date date);
        public abstract boolean isBalanceThroughout(Integer balance, Date from, Date to);
        public abstract SortedSet<Date> balanceHistory(Date from, Date to);
        public abstract Set<ConstraintViolation> checkSetBalance(Integer balance, Date from, Date to);

        /**
         * The undated title methods take no date, matching dated = false.
         */
        public abstract String getTitle();
        public abstract void assign(String title);
        public abstract boolean hasTitle(String title);

        /**
         * rename is the explicit set method. hasOwnerThroughout is the is-throughout method that
         * the test expects for owner.
         */
        public abstract void rename(String owner, Date from, Date to);
        public abstract boolean hasOwnerThroughout(String owner, Date from, Date to);

        /**
         * getTags, tag and containsTagThroughout are the set attribute's collection, add and
         * contains-throughout methods.
         */
        public abstract Set<String> getTags(Date date);
        public abstract void tag(String tag, Date from, Date to);
        public abstract boolean containsTagThroughout(String tag, Date from, Date to);

        /**
         * getItems, itemAt and addItem are the list attribute's collection, indexed-get and add
         * methods, none of them dated.
         */
        public abstract List<String> getItems();
        public abstract String itemAt(int index);
        public abstract void addItem(String item);

        /**
         * The map attribute's put method takes a key, a value and a period.
         */
        public abstract void putPrice(String key, Integer value, Date from, Date to);
        /**
         * Matches checkRemoveMethodName above, so it is expected as the check-remove method.
         */
        public abstract Set<ConstraintViolation> checkDrop(String key, Date from, Date to);
        /**
         * Found by the default naming, with a Collection of keys as its first parameter.
         */
        public abstract Set<ConstraintViolation> checkRemoveAllPrices(Collection<?> keys, Date from, Date to);

        /**
         * These support methods all take Date. Once the date class is Integer they no longer
         * match, and the info returns null for them.
         */
        public abstract void addAttributeListener(String name, AttributeListener<Date> l, Date from, Date to);
        public abstract void removeAttributeListener(String name, AttributeListener<Date> l, Date from, Date to);
        public abstract void addAttributeConstraint(String name, AttributeConstraint<Date> c, Date from, Date to);
        public abstract void removeAttributeConstraint(String name, AttributeConstraint<Date> c, Date from, Date to);
        public abstract Set<AttributeListener<Date>> getAttributeListeners(Date date);
        public abstract Set<AttributeConstraint<Date>> getAttributeConstraints(Date date);
        public abstract SortedSet<Date> attributeListenerHistory(Date from, Date to);
        public abstract SortedSet<Date> attributeConstraintHistory(Date from, Date to);
    }

    /**
     * getMethod throws when the signature is missing, so a wrong expectation fails the test with
     * an exception instead of a mismatch.
     */
    private static Method method(String name, Class<?>... parameters) throws Exception {
        return Account.class.getMethod(name, parameters);
    }

    /**
     * Checks the bean-level support methods, then each kind of descriptor in turn.
     */
    @Test
    public void descriptorsHoldTheBeansMethodsAndFlags() throws Exception {
        DatedBeanInfo info = Introspector.getDatedBeanInfo(Account.class);
        assertEquals(method("addAttributeListener", String.class, AttributeListener.class, Date.class, Date.class),
                info.getAddAttributeListenerMethod());
        assertEquals(method("attributeConstraintHistory", Date.class, Date.class), info.getAttributeConstraintHistoryMethod());
        assertEquals(method("getAttributeListeners", Date.class), info.getGetAttributeListenersMethod());
        assertNotNull(info.getRemoveAttributeConstraintMethod());

        // Descriptors are looked up by attribute name and cast to the kind their annotation
        // declares.
        ValueAttributeDescriptor balance = (ValueAttributeDescriptor) info.getAttributeDescriptor("balance");
        assertEquals(method("getBalance", Date.class), balance.getGetMethod());
        assertEquals(method("setBalance", Integer.class, Date.class, Date.class), balance.getSetMethod());
        assertEquals(method("isBalance", Integer.class, Date.class), balance.getIsMethod());
        assertEquals(method("isBalanceThroughout", Integer.class, Date.class, Date.class), balance.getIsThroughoutMethod());
        assertEquals(method("balanceHistory", Date.class, Date.class), balance.getHistoryMethod());
        assertEquals(method("checkSetBalance", Integer.class, Date.class, Date.class), balance.getCheckSetMethod());
        assertTrue(balance.isDated() && balance.isBound() && balance.isConstrained());
        assertFalse(balance.isExpert() || balance.isHidden());

        // Looked up under the annotation's name, not the constant's value.
        ValueAttributeDescriptor title = (ValueAttributeDescriptor) info.getAttributeDescriptor("title");
        // The constant's value is not registered as a second name.
        assertNull(info.getAttributeDescriptor("heading"));
        assertEquals(method("getTitle"), title.getGetMethod());
        assertEquals(method("assign", String.class), title.getSetMethod());
        assertEquals(method("hasTitle", String.class), title.getIsMethod());
        assertTrue(title.isExpert() && title.isHidden() && !title.isBound() && !title.isDated());
        // Only the is-throughout lookup is checked for owner.
        assertEquals(method("hasOwnerThroughout", String.class, Date.class, Date.class),
                ((ValueAttributeDescriptor) info.getAttributeDescriptor("owner")).getIsThroughoutMethod());

        // expert is true as declared, and constrained is false as declared; hidden keeps its
        // default of false.
        SetAttributeDescriptor tag = (SetAttributeDescriptor) info.getAttributeDescriptor("tag");
        assertEquals(method("getTags", Date.class), tag.getCollectionMethod());
        assertEquals(method("tag", String.class, Date.class, Date.class), tag.getAddMethod());
        assertEquals(method("containsTagThroughout", String.class, Date.class, Date.class), tag.getContainsThroughoutMethod());
        assertTrue(tag.isExpert() && !tag.isConstrained() && !tag.isHidden());

        // hidden is true as declared, while constrained keeps its default of true.
        ListAttributeDescriptor item = (ListAttributeDescriptor) info.getAttributeDescriptor("item");
        assertEquals(method("getItems"), item.getCollectionMethod());
        assertEquals(method("itemAt", int.class), item.getGetAtMethod());
        assertEquals(method("addItem", String.class), item.getAddMethod());
        assertTrue(item.isHidden() && item.isConstrained() && !item.isExpert());

        // Only constrained is turned off on price; the test checks just that flag besides the
        // three methods.
        MapAttributeDescriptor price = (MapAttributeDescriptor) info.getAttributeDescriptor("price");
        assertEquals(method("putPrice", String.class, Integer.class, Date.class, Date.class), price.getPutMethod());
        assertEquals(method("checkDrop", String.class, Date.class, Date.class), price.getCheckRemoveMethod());
        // Parameter types must match exactly, so Collection.class is used and not a subtype.
        assertEquals(method("checkRemoveAllPrices", Collection.class, Date.class, Date.class), price.getCheckRemoveAllMethod());
        assertFalse(price.isConstrained());
    }

    @Test
    public void visitorsReachTheVisitForTheirKind() throws Exception {
        final Set<String> visited = new TreeSet<String>();
        AttributeDescriptorVisitor visitor = new AttributeDescriptorVisitor() {
            public void visitValueAttributeDescriptor(ValueAttributeDescriptor d) {
                visited.add("value " + d.getName());
            }

            public void visitSetAttributeDescriptor(SetAttributeDescriptor d) {
                visited.add("set " + d.getName());
            }

            public void visitListAttributeDescriptor(ListAttributeDescriptor d) {
                visited.add("list " + d.getName());
            }

            public void visitMapAttributeDescriptor(MapAttributeDescriptor d) {
                visited.add("map " + d.getName());
            }
        };
        // Each descriptor calls back only the visit method for its own kind, adding one entry per
        // attribute.
        for (AttributeDescriptor d : Introspector.getDatedBeanInfo(Account.class).getAttributeDescriptors())
            d.acceptVisitor(visitor);
        // A TreeSet compares without depending on the order the descriptors come in. Six entries
        // show that each attribute was visited exactly once.
        assertEquals(new TreeSet<String>(asList("value balance", "value title", "value owner", "set tag", "list item", "map price")),
                visited);
    }

    /**
     * The same instance is returned until the cache is flushed. Changing the date class alone does
     * not rebuild an info that is already cached.
     */
    @Test
    public void resultsAreCachedUntilFlushedAndTheDateClassCanChange() throws Exception {
        DatedBeanInfo info = Introspector.getDatedBeanInfo(Account.class);
        assertSame(info, Introspector.getDatedBeanInfo(Account.class));
        // Everything up to the finally block runs with Integer as the date class.
        Introspector.setDateClass(Integer.class);
        try {
            // Still the cached Date-based info, because nothing has been flushed yet.
            assertSame(info, Introspector.getDatedBeanInfo(Account.class));
            // Flushes only Account's entry, so the next call builds a new info with Integer dates.
            Introspector.flushFromCaches(Account.class);
            DatedBeanInfo integerInfo = Introspector.getDatedBeanInfo(Account.class);
            assertNotSame(info, integerInfo);
            assertEquals(method("getBalance", Integer.class),
                    ((ValueAttributeDescriptor) integerInfo.getAttributeDescriptor("balance")).getGetMethod());
            assertNull(integerInfo.getAddAttributeListenerMethod());
        } finally {
            // Restores Date before flushing, so the next build uses Date again.
            Introspector.setDateClass(Date.class);
            Introspector.flushCaches();
        }
        assertNotNull(Introspector.getDatedBeanInfo(Account.class).getAddAttributeListenerMethod());
    }

    /** Described by PlainAttributeInfo, so its annotation is never read. */
    public static class Plain {
        /**
         * Like Broken, this field is not a String. The test still expects
         * getDatedBeanInfo(Plain.class) to succeed.
         */
        @ValueAttribute
        public static final Integer IGNORED = 1;
    }

    /**
     * Every method returns null or an empty set. The test only checks that the info returned for
     * Plain is an instance of this class.
     */
    public static class PlainAttributeInfo implements DatedBeanInfo {
        public Class getDatedBeanClass() {
            return Plain.class;
        }

        public AttributeDescriptor getAttributeDescriptor(String attributeName) {
            return null;
        }

        public Set<AttributeDescriptor> getAttributeDescriptors() {
            return Collections.emptySet();
        }

        public Method getAddAttributeConstraintMethod() {
            return null;
        }

        public Method getAddAttributeListenerMethod() {
            return null;
        }

        public Method getGetAttributeConstraintsMethod() {
            return null;
        }

        public Method getGetAttributeListenersMethod() {
            return null;
        }

        public Method getAttributeConstraintHistoryMethod() {
            return null;
        }

        public Method getAttributeListenerHistoryMethod() {
            return null;
        }

        public Method getRemoveAttributeConstraintMethod() {
            return null;
        }

        public Method getRemoveAttributeListenerMethod() {
            return null;
        }
    }

    /**
     * The annotated constant is an Integer, not a String name. getDatedBeanInfo is expected to
     * throw IntrospectionException for this class.
     */
    public static class Broken {
        @SetAttribute
        public static final Integer NOT_A_NAME = 1;
    }

    /**
     * A map attribute with all defaults, used only to read its display name.
     */
    public static class Named {
        @MapAttribute
        public static final String LABEL = "label";
    }

    @Test
    public void explicitInfoDisplayNamesAndANonStringField() throws Exception {
        assertTrue(Introspector.getDatedBeanInfo(Plain.class) instanceof PlainAttributeInfo);

        // The bundle key is the bean's full class name, a dot and the attribute name. Its value is
        // expected to come back as the display name.
        Introspector.addResourceBundle(new ListResourceBundle() {
            protected Object[][] getContents() {
                return new Object[][] {{Named.class.getName() + ".label", "Label shown"}};
            }
        });
        // The display name comes from the bundle rather than from the attribute name "label".
        assertEquals("Label shown", Introspector.getDatedBeanInfo(Named.class).getAttributeDescriptor("label").getDisplayName());
        // Only the exception type is checked, not its message.
        try {
            Introspector.getDatedBeanInfo(Broken.class);
            fail();
        } catch (IntrospectionException expected) {
        }
    }
}
