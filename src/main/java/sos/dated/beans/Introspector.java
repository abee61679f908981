/*
 * Builds and caches a DatedBeanInfo for a bean class by reflection: one object that records how
 * the class exposes its dated attributes and its bean-wide listener and constraint methods.
 * getDatedBeanInfo first checks the cache, then loadInfo, and only runs deduceInfo if loadInfo
 * finds nothing. loadInfo looks for a ready-made info class, and deduceInfo builds the info
 * itself. deduceInfo matches methods by exact name, return type and parameter list. It turns each
 * public field carrying one of four attribute annotations into a descriptor through the
 * DescriptorFactory registered for that annotation, and takes display names from the registered
 * resource bundles. The date type in every matched signature comes from the shared dateClass
 * setting, and all public static methods synchronize on the class.
 */
package sos.dated.beans;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.SortedSet;
import java.util.WeakHashMap;

/**
 * Used only through its static methods; the private constructor stops anyone from creating an
 * instance, so the type parameter plays no part in any lookup.
 */
public class Introspector<D>
{
	/**
	 * The eight names below, each paired with a return type further down and an exact parameter
	 * list in deduceInfo, identify the bean-wide constraint and listener methods. A method that
	 * has the right name but a different return type or parameter list is not picked up.
	 */
	private static final String ADD_ATTRIBUTE_LISTENER_METHOD_NAME = "addAttributeListener";

	private static final String ADD_ATTRIBUTE_CONSTRAINT_METHOD_NAME = "addAttributeConstraint";

	private static final String GET_ATTRIBUTE_LISTENERS_METHOD_NAME = "getAttributeListeners";

	private static final String GET_ATTRIBUTE_CONSTRAINTS_METHOD_NAME = "getAttributeConstraints";

	private static final String ATTRIBUTE_LISTENER_HISTORY_METHOD_NAME = "attributeListenerHistory";

	private static final String ATTRIBUTE_CONSTRAINT_HISTORY_METHOD_NAME = "attributeConstraintHistory";

	private static final String REMOVE_ATTRIBUTE_LISTENER_METHOD_NAME = "removeAttributeListener";

	private static final String REMOVE_ATTRIBUTE_CONSTRAINT_METHOD_NAME = "removeAttributeConstraint";

	/**
	 * Void.TYPE is the primitive void, so a method declared to return the Void wrapper object
	 * would not match.
	 */
	private static final Class ADD_ATTRIBUTE_LISTENER_RETURN_TYPE = Void.TYPE;

	private static final Class ADD_ATTRIBUTE_CONSTRAINT_RETURN_TYPE = Void.TYPE;

	/**
	 * Compared with equals against the declared return type, so a method declared to return
	 * HashSet or any other subtype of Set does not match.
	 */
	private static final Class GET_ATTRIBUTE_LISTENERS_RETURN_TYPE = Set.class;

	private static final Class GET_ATTRIBUTE_CONSTRAINTS_RETURN_TYPE = Set.class;

	private static final Class ATTRIBUTE_LISTENER_HISTORY_RETURN_TYPE = SortedSet.class;

	private static final Class ATTRIBUTE_CONSTRAINT_HISTORY_RETURN_TYPE = SortedSet.class;

	private static final Class REMOVE_ATTRIBUTE_LISTENER_RETURN_TYPE = Void.TYPE;

	private static final Class REMOVE_ATTRIBUTE_CONSTRAINT_RETURN_TYPE = Void.TYPE;

	/**
	 * Appended to the fully qualified bean class name to name a ready-made info class; for
	 * com.example.Person, loadInfo tries com.example.PersonAttributeInfo.
	 */
	private static final String INFO_SUFFIX = "AttributeInfo";

	/**
	 * Keyed by bean class. WeakHashMap is not thread-safe, so every read and write goes through
	 * the synchronized static methods.
	 */
	private static Map<Class<?>, DatedBeanInfo> infoCache = new WeakHashMap<Class<?>, DatedBeanInfo>();

	/**
	 * Maps an annotation type to the factory that turns a field carrying that annotation into a
	 * descriptor. Lookup uses the exact annotation type, so any other annotation on a field is
	 * skipped.
	 */
	private static Map<Class<?>, DescriptorFactory> descriptorFactories = new HashMap<Class<?>, DescriptorFactory>();

	/**
	 * Searched in the order the bundles were added. The first bundle that holds a string for a key
	 * supplies the display name.
	 */
	private static List<ResourceBundle> bundles = new ArrayList<ResourceBundle>();

	/**
	 * Null until getDateClass or setDateClass first runs. Once set, it is the parameter type used
	 * for every date argument in the signatures that are matched.
	 */
	private static Class dateClass;

	static
	{
		// These four entries are the only attribute annotations deduceInfo recognises. Each
		// factory knows the naming and signature rules of its own attribute kind.
		descriptorFactories.put(ValueAttribute.class, new ValueDescriptorFactory());
		descriptorFactories.put(SetAttribute.class, new SetDescriptorFactory());
		descriptorFactories.put(ListAttribute.class, new ListDescriptorFactory());
		descriptorFactories.put(MapAttribute.class, new MapDescriptorFactory());
	}

	private Introspector()
	{
	}

	/**
	 * Bundles affect only info deduced after they are added, because info already cached keeps its
	 * display names until flushCaches or flushFromCaches drops it. Adding the same bundle twice is
	 * allowed and only repeats the search.
	 */
	public static synchronized void addResourceBundle(final ResourceBundle bundle)
	{
		if ( bundle == null )
		{
			throw new NullPointerException("resource bundle is null");
		}
		bundles.add(bundle);
	}

	/**
	 * Treats null the same as an empty array, so a findMethod call with no parameter types matches
	 * a method with no parameters. Elements are compared by identity, which is enough for Class
	 * objects. There is no assignability check: {String.class} does not match a method whose
	 * parameter type is Object.
	 */
	private static boolean arrayContentEqual(final Object[] array1, final Object[] array2)
	{
		if ( array1 == null )
		{
			return array2 == null || array2.length == 0;
		}
		if ( array2 == null )
		{
			return array1.length == 0;
		}

		final int length = array1.length;
		if ( length != array2.length )
		{
			return false;
		}

		for (int index = 0; index < length; index++)
		{
			if ( array1[index] != array2[index] )
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Used when loadInfo finds no ready-made info class. All lookups run against the public
	 * methods and fields of datedBeanClass, inherited ones included. A bean-wide method that is
	 * not found is stored as null rather than causing a failure.
	 */
	private static DatedBeanInfo deduceInfo(final Class<?> datedBeanClass) throws IntrospectionException
	{
		// LinkedHashSet keeps the descriptors in the order the fields and annotations are visited.
		final Set<AttributeDescriptor> attributeDescriptors = new LinkedHashSet<AttributeDescriptor>();
		// Read once here so that every signature built during this pass uses the same date type,
		// even if setDateClass is called from elsewhere.
		final Class dateClass = getDateClass();
		final Method[] methods = datedBeanClass.getMethods();

		// The add and remove methods must take (String, AttributeConstraint or AttributeListener,
		// date, date) and return void. The get methods take one date and return Set, and the
		// history methods take two dates and return SortedSet.
		Method addAttributeConstraintMethod = findMethod(methods, ADD_ATTRIBUTE_CONSTRAINT_RETURN_TYPE, ADD_ATTRIBUTE_CONSTRAINT_METHOD_NAME, String.class,
				AttributeConstraint.class, dateClass, dateClass);
		Method addAttributeListenerMethod = findMethod(methods, ADD_ATTRIBUTE_LISTENER_RETURN_TYPE, ADD_ATTRIBUTE_LISTENER_METHOD_NAME, String.class,
				AttributeListener.class, dateClass, dateClass);
		final Method getAttributeConstraintsMethod = findMethod(methods, GET_ATTRIBUTE_CONSTRAINTS_RETURN_TYPE, GET_ATTRIBUTE_CONSTRAINTS_METHOD_NAME, dateClass);
		final Method getAttributeListenersMethod = findMethod(methods, GET_ATTRIBUTE_LISTENERS_RETURN_TYPE, GET_ATTRIBUTE_LISTENERS_METHOD_NAME, dateClass);
		final Method attributeConstraintHistoryMethod = findMethod(methods, ATTRIBUTE_CONSTRAINT_HISTORY_RETURN_TYPE, ATTRIBUTE_CONSTRAINT_HISTORY_METHOD_NAME,
				dateClass, dateClass);
		final Method attributeListenerHistoryMethod = findMethod(methods, ATTRIBUTE_LISTENER_HISTORY_RETURN_TYPE, ATTRIBUTE_LISTENER_HISTORY_METHOD_NAME, dateClass,
				dateClass);
		final Method removeAttributeConstraintMethod = findMethod(methods, REMOVE_ATTRIBUTE_CONSTRAINT_RETURN_TYPE, REMOVE_ATTRIBUTE_CONSTRAINT_METHOD_NAME,
				String.class, AttributeConstraint.class, dateClass, dateClass);
		final Method removeAttributeListenerMethod = findMethod(methods, REMOVE_ATTRIBUTE_LISTENER_RETURN_TYPE, REMOVE_ATTRIBUTE_LISTENER_METHOD_NAME, String.class,
				AttributeListener.class, dateClass, dateClass);

		// getFields returns public fields, inherited ones included, so a field may be declared in
		// a superclass. The resource key below then uses that superclass's name.
		final Field[] fields = datedBeanClass.getFields();

		for (final Field field : fields)
		{
			final Annotation[] fieldAnnotations = field.getAnnotations();
			for (final Annotation fieldAnnotation : fieldAnnotations)
			{
				final Class<? extends Annotation> annotationType = fieldAnnotation.annotationType();
				// A null result means the annotation is not one of the four attribute kinds, so it
				// is ignored and the field may still carry another annotation that matches.
				final DescriptorFactory attributeDescriptorFactory = descriptorFactories.get(annotationType);
				if ( attributeDescriptorFactory != null )
				{
					try
					{
						// The field's value, read with a null receiver, becomes the attribute
						// name. This requires a static String field: a non-String value causes the
						// ClassCastException handled below. The annotation may override the name.
						final AttributeDescriptor attributeDescriptor = attributeDescriptorFactory.createDescriptor(datedBeanClass, (String) field.get(null),
								fieldAnnotation, dateClass);
						attributeDescriptors.add(attributeDescriptor);
						final String name = attributeDescriptor.getName();
						final String owner = field.getDeclaringClass().getName();
						// The key uses the descriptor's final name, so an annotation override is
						// included. A field declared in com.example.Person whose attribute is
						// named age gives the key com.example.Person.age.
						final String key = owner + "." + name;
						for (final ResourceBundle bundle : bundles)
						{
							try
							{
								// getString throws MissingResourceException when the key is absent
								// and ClassCastException when the stored value is not a string.
								// Both are caught below, and the search moves on to the next
								// bundle.
								final String displayName = bundle.getString(key);
								if ( displayName != null )
								{
									attributeDescriptor.setDisplayName(displayName);
									// Stops at the first bundle that supplies a name, so bundles
									// added earlier take precedence.
									break;
								}
							}
							catch (MissingResourceException ex)
							{
								// try the next one
							}
							catch (ClassCastException ex)
							{
								// try the next one
							}
						}
					}
					catch (IllegalAccessException ex)
					{
						// Both failures end introspection of the whole class, and getDatedBeanInfo
						// then caches nothing for it.
						throw new IntrospectionException("Attribute annotation not on a public static String field: " + field);
					}
					catch (ClassCastException ex)
					{
						throw new IntrospectionException("Attribute annotation not on a public static String field: " + field);
					}
				}
			}
		}

		// The descriptors and the eight bean-wide methods are handed to BasicDatedBeanInfo, which
		// re-keys the descriptors by name and stores everything for the life of the cached entry.
		return new BasicDatedBeanInfo(datedBeanClass, attributeDescriptors, addAttributeConstraintMethod, addAttributeListenerMethod, getAttributeConstraintsMethod,
				getAttributeListenersMethod, attributeConstraintHistoryMethod, attributeListenerHistoryMethod, removeAttributeConstraintMethod,
				removeAttributeListenerMethod);
	}

	/**
	 * Clears every cached entry, so the next getDatedBeanInfo call for each class loads or deduces
	 * its info again. This is needed for setDateClass or newly added bundles to affect classes
	 * that were introspected earlier.
	 */
	public static synchronized void flushCaches()
	{
		infoCache.clear();
	}

	/**
	 * Drops only the entry for this class. Removing a class that was never cached has no effect.
	 */
	public static synchronized void flushFromCaches(final Class<?> datedBeanClass)
	{
		if ( datedBeanClass == null )
		{
			throw new NullPointerException();
		}
		infoCache.remove(datedBeanClass);
	}

	/**
	 * Falls back to java.util.Date the first time it is called if setDateClass has not run. After
	 * that it returns whatever value is stored.
	 */
	public static synchronized Class getDateClass()
	{
		if ( dateClass == null )
		{
			dateClass = Date.class;
		}
		return dateClass;
	}

	/**
	 * Checks the cache, then loadInfo, then deduceInfo. Because the whole method is synchronized,
	 * two threads cannot build info for the same class at the same time. If deduceInfo throws,
	 * nothing is cached, so a later call tries again.
	 */
	public static synchronized DatedBeanInfo getDatedBeanInfo(final Class<?> datedBeanClass) throws IntrospectionException
	{
		if ( datedBeanClass == null )
		{
			throw new NullPointerException();
		}
		DatedBeanInfo info = infoCache.get(datedBeanClass);
		if ( info != null )
		{
			return info;
		}
		// Info that loadInfo returns is cached as it is, without deduction, so a ready-made info
		// class completely replaces the annotation scan.
		info = loadInfo(datedBeanClass);
		if ( info == null )
		{
			info = deduceInfo(datedBeanClass);
			// deduceInfo either returns a new BasicDatedBeanInfo or throws, so this assertion only
			// records that it never returns null.
			assert info != null;
		}
		infoCache.put(datedBeanClass, info);
		return info;
	}

	/**
	 * Tests identity with superclass and then walks the superclass chain of subclass. Only if
	 * superclass is an interface does it recurse into each interface that subclass declares
	 * directly. Because an interface's getSuperclass is null, the recursion goes on to look at
	 * that interface's own superinterfaces. A null argument on either side gives false.
	 */
	private static boolean isSubclass(final Class<?> subclass, final Class<?> superclass)
	{
		if ( subclass != null && superclass != null )
		{
			if ( subclass == superclass )
			{
				return true;
			}
			Class nextSuperclass = subclass.getSuperclass();
			while (nextSuperclass != null)
			{
				if ( nextSuperclass == superclass )
				{
					return true;
				}
				nextSuperclass = nextSuperclass.getSuperclass();
			}
			if ( superclass.isInterface() )
			{
				final Class[] interfaces = subclass.getInterfaces();
				for (int i = 0; i < interfaces.length; i++)
				{
					if ( isSubclass(interfaces[i], superclass) )
					{
						return true;
					}
				}
			}
			return false;
		}
		else
		{
			return false;
		}
	}

	private static DatedBeanInfo loadAndInstantiateInfo(final String infoName) throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		// Class.forName resolves the name and newInstance needs an accessible no-argument
		// constructor. A loaded class that does not implement DatedBeanInfo fails at the cast, and
		// loadInfo treats that like any other failure.
		return (DatedBeanInfo) Class.forName(infoName).newInstance();
	}

	/**
	 * Tries three sources in turn and swallows every exception, so a broken info class is silently
	 * skipped rather than reported. Returning null tells getDatedBeanInfo to fall back on
	 * deduceInfo.
	 */
	private static DatedBeanInfo loadInfo(final Class<?> beanClass)
	{
		final String infoName = beanClass.getName() + INFO_SUFFIX;
		try
		{
			return loadAndInstantiateInfo(infoName);
		}
		catch (Exception ex)
		{
			// try something else
		}

		try
		{
			// A bean class that itself implements DatedBeanInfo is instantiated and used as its
			// own info.
			if ( isSubclass(beanClass, DatedBeanInfo.class) )
			{
				return (DatedBeanInfo) beanClass.newInstance();
			}
		}
		catch (Exception ex)
		{
			// try something else
		}

		// Keeps the part after the last dot: com.example.PersonAttributeInfo gives
		// PersonAttributeInfo. For a class in no package, lastIndexOf returns -1, so the substring
		// starts at 0 and keeps the whole name.
		final String shortInfoName = infoName.substring(infoName.lastIndexOf('.') + 1);
		// Uses the search path of java.beans.Introspector. Each entry is put in front of the short
		// name exactly as the entry is given, and the first class that loads and instantiates
		// wins.
		final String[] possible = java.beans.Introspector.getBeanInfoSearchPath();
		DatedBeanInfo info = null;
		for (int i = 0; i < possible.length; i++)
		{
			final String search = possible[i] + shortInfoName;
			try
			{
				return loadAndInstantiateInfo(search);
			}
			catch (Exception ex)
			{
				// try the next one
			}
		}
		// When this line is reached nothing has loaded, and info is still null.
		return info;
	}

	/**
	 * Upper-cases only the first character, so item gives Item and xValue gives XValue. Null and
	 * the empty string come back unchanged.
	 */
	private static String capitalize(final String s)
	{
		if ( s == null || s.length() == 0 )
		{
			return s;
		}
		final char[] chars = s.toCharArray();
		chars[0] = Character.toUpperCase(chars[0]);
		return new String(chars);
	}

	/**
	 * Returns the first method in the array whose name, public modifier, exact return type and
	 * exact parameter list all match, or null if none does. With different signatures, overloads
	 * of one name can be told apart. getMethods gives no particular order, so if two methods share
	 * a name and parameter list only the first one seen is returned.
	 */
	private static Method findMethod(final Method[] methods, final Class<?> returnType, final String name, final Class<?>... parameters)
	{
		for (final Method method : methods)
		{
			if ( method.getName().equals(name) && Modifier.isPublic(method.getModifiers()) && returnType.equals(method.getReturnType())
					&& arrayContentEqual(parameters, method.getParameterTypes()) )
			{
				return method;
			}
		}
		return null;
	}

	/**
	 * Changes the date type only for info built later. Cached entries keep the signatures they
	 * were matched with until flushCaches or flushFromCaches drops them.
	 */
	public static synchronized void setDateClass(final Class dateClass)
	{
		if ( dateClass == null )
		{
			throw new NullPointerException();
		}
		Introspector.dateClass = dateClass;
	}

	/**
	 * name is the value of the annotated field, and dateClass is the date type to add to
	 * signatures when the attribute is dated. A factory fills in a descriptor for each method
	 * whose name is not null, and stores null for a method that was named but not found.
	 */
	interface DescriptorFactory
	{
		AttributeDescriptor createDescriptor(Class<?> datedBeanClass, String name, Annotation fieldAnnotation, Class dateClass);
	}

	/**
	 * Handles single-value attributes. A dated attribute adds one date to query methods and two
	 * dates to methods that change the value, and the "throughout" and history methods exist only
	 * when the attribute is dated.
	 */
	static class ValueDescriptorFactory implements DescriptorFactory
	{
		@Override
		public AttributeDescriptor createDescriptor(final Class<?> datedBeanClass, String name, final Annotation annotation, final Class dateClass)
		{
			final ValueAttribute attribute = (ValueAttribute) annotation;
			// An explicit annotation name replaces the field's value. Every default method name
			// below is then built from this final name.
			if ( !Attribute.USE_DEFAULT.equals(attribute.name()) )
			{
				name = attribute.name();
			}
			final Class<?> valueType = attribute.type();
			final ValueAttributeDescriptor descriptor = new DefaultValueAttributeDescriptor();
			descriptor.setName(name);
			descriptor.setValueType(valueType);

			// For the name age this gives Age, which is used in getAge, setAge, hasAge and similar
			// names.
			final String capName = capitalize(name);
			String mName;
			final boolean dated = attribute.dated();
			descriptor.setDated(dated);

			descriptor.setBound(attribute.bound());
			descriptor.setConstrained(attribute.constrained());
			descriptor.setExpert(attribute.expert());
			descriptor.setHidden(attribute.hidden());
			final Method[] methods = datedBeanClass.getMethods();

			// The 'get' method
			if ( (mName = attribute.getMethodName()) != null )
			{
				// USE_DEFAULT is a marker that asks for the conventional name. A null name leaves
				// the method unset on the descriptor.
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "get" + capName;
				}
				// When dated, the getter takes one date, as in getAge(date); otherwise it takes no
				// argument. It must return exactly valueType.
				descriptor.setGetMethod(dated ? findMethod(methods, valueType, mName, dateClass) : findMethod(methods, valueType, mName));
			}

			// The 'set' method
			if ( (mName = attribute.setMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "set" + capName;
				}
				// The setter returns void and takes the value and, when dated, two dates after it.
				descriptor.setSetMethod(dated ? findMethod(methods, Void.TYPE, mName, valueType, dateClass, dateClass) : findMethod(methods, Void.TYPE, mName, valueType));
			}

			// The 'is' method
			if ( (mName = attribute.isMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					// The default first tries the "has" form. Both the "has" and "is" forms take a
					// value of valueType (plus one date when dated) and must return primitive
					// boolean.
					mName = "has" + capName;
				}
				Method isMethod = dated ? findMethod(methods, Boolean.TYPE, mName, valueType, dateClass) : findMethod(methods, Boolean.TYPE, mName, valueType);
				if ( isMethod == null )
				{
					// Falls back to the "is" form only when the default name was asked for. An
					// explicit name that is not found leaves the method null.
					if ( Attribute.USE_DEFAULT.equals(attribute.isMethodName()) )
					{
						mName = "is" + capName;
						isMethod = dated ? findMethod(methods, Boolean.TYPE, mName, valueType, dateClass) : findMethod(methods, Boolean.TYPE, mName, valueType);
					}
				}
				descriptor.setIsMethod(isMethod);
			}

			// The 'isThroughout' method
			if ( dated && (mName = attribute.isThroughoutMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					// Follows the same has-then-is rule as above, for example hasAgeThroughout and
					// then isAgeThroughout, with the value and two dates as parameters.
					mName = "has" + capName + "Throughout";
				}
				Method isThroughoutMethod = findMethod(methods, Boolean.TYPE, mName, valueType, dateClass, dateClass);
				if ( isThroughoutMethod == null )
				{
					if ( Attribute.USE_DEFAULT.equals(attribute.isThroughoutMethodName()) )
					{
						mName = "is" + capName + "Throughout";
						isThroughoutMethod = findMethod(methods, Boolean.TYPE, mName, valueType, dateClass, dateClass);
					}
				}
				descriptor.setIsThroughoutMethod(isThroughoutMethod);
			}

			// The 'history' method
			if ( dated && (mName = attribute.historyMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					// History names are built from the uncapitalised name, so age gives
					// ageHistory. The method takes two dates and must return SortedSet.
					mName = name + "History";
				}
				descriptor.setHistoryMethod(findMethod(methods, SortedSet.class, mName, dateClass, dateClass));
			}

			// The 'checkSet' method
			if ( (mName = attribute.checkSetMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "checkSet" + capName;
				}
				// Check methods return Set rather than boolean, and take the same arguments as the
				// setter they go with.
				descriptor.setCheckSetMethod(dated ? findMethod(methods, Set.class, mName, valueType, dateClass, dateClass) : findMethod(methods, Set.class, mName, valueType));
			}

			return descriptor;
		}
	}

	/**
	 * Handles set-valued attributes. Default names come from either the singular or the plural
	 * form: add, contains and remove use the singular form, and the collection, addAll, removeAll
	 * and replaceAll methods use the plural.
	 */
	static class SetDescriptorFactory implements DescriptorFactory
	{
		@Override
		public AttributeDescriptor createDescriptor(final Class<?> datedBeanClass, final String name, final Annotation annotation, final Class dateClass)
		{
			final SetAttribute attribute = (SetAttribute) annotation;
			final Class<?> elementType = attribute.type();
			String mName;
			final SetAttributeDescriptor descriptor = new DefaultSetAttributeDescriptor();

			String attributeName;
			// When name is USE_DEFAULT, the attribute is named by the field's value. The plural
			// defaults to name plus "s", so "item" gives "items" and the capitalized "Items".
			if ( Attribute.USE_DEFAULT.equals(attributeName = attribute.name()) )
			{
				attributeName = name;
			}
			final String capName = capitalize(attributeName);
			String pluralName;
			if ( Attribute.USE_DEFAULT.equals(pluralName = attribute.pluralName()) )
			{
				pluralName = attributeName + "s";
			}
			final String capPluralName = capitalize(pluralName);

			descriptor.setName(attributeName);
			descriptor.setElementType(elementType);
			boolean dated;

			descriptor.setBound(attribute.bound());
			descriptor.setConstrained(attribute.constrained());
			descriptor.setExpert(attribute.expert());
			descriptor.setHidden(attribute.hidden());

			descriptor.setDated(dated = attribute.dated());

			final Method[] methods = datedBeanClass.getMethods();

			// The 'set' method
			if ( (mName = attribute.setMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					// With a default name of "get" plus the plural, item gives getItems. It
					// returns Set and takes one date when dated.
					mName = "get" + capPluralName;
				}
				descriptor.setCollectionMethod(dated ? findMethod(methods, Set.class, mName, dateClass) : findMethod(methods, Set.class, mName));
			}

			// The 'add' method
			if ( (mName = attribute.addMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "add" + capName;
				}
				// Methods that change the set return void and take one element and, when dated,
				// two dates.
				descriptor.setAddMethod(dated ? findMethod(methods, Void.TYPE, mName, elementType, dateClass, dateClass) : findMethod(methods, Void.TYPE, mName, elementType));
			}

			// The 'contains' method
			if ( (mName = attribute.containsMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "contains" + capName;
				}
				// Membership tests take one element and, when dated, a single date, and must
				// return primitive boolean.
				descriptor.setContainsMethod(dated ? findMethod(methods, Boolean.TYPE, mName, elementType, dateClass) : findMethod(methods, Boolean.TYPE, mName, elementType));
			}

			// The 'containsThroughout' method
			if ( dated && (mName = attribute.containsThroughoutMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "contains" + capName + "Throughout";
				}
				descriptor.setContainsThroughoutMethod(findMethod(methods, Boolean.TYPE, mName, elementType, dateClass, dateClass));
			}

			// The 'remove' method
			if ( (mName = attribute.removeMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "remove" + capName;
				}
				descriptor.setRemoveMethod(dated ? findMethod(methods, Void.TYPE, mName, elementType, dateClass, dateClass) : findMethod(methods, Void.TYPE, mName, elementType));
			}

			// The 'exists' method
			if ( (mName = attribute.existsMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					// exists and count use the uncapitalised singular name, as in itemExists and
					// itemCount. They take no argument, or a single date when dated.
					mName = attributeName + "Exists";
				}
				descriptor.setExistsMethod(dated ? findMethod(methods, Boolean.TYPE, mName, dateClass) : findMethod(methods, Boolean.TYPE, mName));
			}

			// The 'count' method
			if ( (mName = attribute.countMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = attributeName + "Count";
				}
				descriptor.setCountMethod(dated ? findMethod(methods, Integer.TYPE, mName, dateClass) : findMethod(methods, Integer.TYPE, mName));
			}

			// The 'replace' method
			if ( (mName = attribute.replaceMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "replace" + capName;
				}
				// Takes two parameters of the element type, followed by two dates when dated.
				descriptor.setReplaceMethod(dated ? findMethod(methods, Void.TYPE, mName, elementType, elementType, dateClass, dateClass) : findMethod(methods, Void.TYPE, mName,
						elementType, elementType));
			}

			// The 'replaceAll' method
			if ( (mName = attribute.replaceAllMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "replaceAll" + capPluralName;
				}
				// Bulk methods must declare exactly Collection as the parameter type. A method
				// declared with Set or List parameters does not match.
				descriptor.setReplaceAllMethod(dated ? findMethod(methods, Void.TYPE, mName, Collection.class, Collection.class, dateClass, dateClass) : findMethod(methods, Void.TYPE,
						mName, Collection.class, Collection.class));
			}

			// The 'removeAll' method
			if ( (mName = attribute.removeAllMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "removeAll" + capPluralName;
				}
				descriptor.setRemoveAllMethod(dated ? findMethod(methods, Void.TYPE, mName, Collection.class, dateClass, dateClass) : findMethod(methods, Void.TYPE, mName,
						Collection.class));
			}

			// The 'addAll' method
			if ( (mName = attribute.addAllMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "addAll" + capPluralName;
				}
				descriptor
						.setAddAllMethod(dated ? findMethod(methods, Void.TYPE, mName, Collection.class, dateClass, dateClass) : findMethod(methods, Void.TYPE, mName, Collection.class));
			}

			// The 'checkAdd' method
			if ( (mName = attribute.checkAddMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "checkAdd" + capName;
				}
				descriptor.setCheckAddMethod(dated ? findMethod(methods, Set.class, mName, elementType, dateClass, dateClass) : findMethod(methods, Set.class, mName, elementType));
			}

			// The 'checkAddAll' method
			if ( (mName = attribute.checkAddAllMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "checkAddAll" + capPluralName;
				}
				descriptor.setCheckAddAllMethod(dated ? findMethod(methods, Set.class, mName, Collection.class, dateClass, dateClass) : findMethod(methods, Set.class, mName,
						Collection.class));
			}

			// The 'checkRemove' method
			if ( (mName = attribute.checkRemoveMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "checkRemove" + capName;
				}
				descriptor.setCheckRemoveMethod(dated ? findMethod(methods, Set.class, mName, elementType, dateClass, dateClass) : findMethod(methods, Set.class, mName, elementType));
			}

			// The 'checkRemoveAll' method
			if ( (mName = attribute.checkRemoveAllMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "checkRemoveAll" + capPluralName;
				}
				descriptor.setCheckRemoveAllMethod(dated ? findMethod(methods, Set.class, mName, Collection.class, dateClass, dateClass) : findMethod(methods, Set.class, mName, Collection.class));
			}

			// The 'checkReplace' method
			if ( (mName = attribute.checkReplaceMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "checkReplace" + capName;
				}
				descriptor.setCheckReplaceMethod(dated ? findMethod(methods, Set.class, mName, elementType, elementType, dateClass, dateClass) : findMethod(methods, Set.class, mName,
						elementType, elementType));
			}

			// The 'checkReplaceAll' method
			if ( (mName = attribute.checkReplaceAllMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "checkReplaceAll" + capPluralName;
				}
				descriptor.setCheckReplaceAllMethod(dated ? findMethod(methods, Set.class, mName, Collection.class, Collection.class, dateClass, dateClass) : findMethod(methods, Set.class,
						mName, Collection.class, Collection.class));
			}

			// The 'history' method
			if ( dated && (mName = attribute.historyMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					// history and elementHistory share the default name itemHistory. findMethod
					// tells them apart by their parameters: two dates for history, and an element
					// followed by two dates for elementHistory.
					mName = attributeName + "History";
				}
				descriptor.setHistoryMethod(findMethod(methods, SortedSet.class, mName, dateClass, dateClass));
			}

			// The 'elementHistory' method
			if ( dated && (mName = attribute.elementHistoryMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = attributeName + "History";
				}
				descriptor.setElementHistoryMethod(findMethod(methods, SortedSet.class, mName, elementType, dateClass, dateClass));
			}

			return descriptor;
		}
	}

	/**
	 * Handles list-valued attributes. It follows the same naming and signature rules as
	 * SetDescriptorFactory and adds methods that take an int index.
	 */
	static class ListDescriptorFactory implements DescriptorFactory
	{
		@Override
		public AttributeDescriptor createDescriptor(final Class<?> datedBeanClass, final String name, final Annotation annotation, final Class dateClass)
		{
			final ListAttribute attribute = (ListAttribute) annotation;
			final Class<?> elementType = attribute.type();
			String mName;
			final ListAttributeDescriptor descriptor = new DefaultListAttributeDescriptor();

			String attributeName;
			if ( Attribute.USE_DEFAULT.equals(attributeName = attribute.name()) )
			{
				attributeName = name;
			}
			final String capName = capitalize(attributeName);
			String pluralName;
			if ( Attribute.USE_DEFAULT.equals(pluralName = attribute.pluralName()) )
			{
				pluralName = attributeName + "s";
			}
			final String capPluralName = capitalize(pluralName);

			descriptor.setName(attributeName);
			descriptor.setElementType(elementType);
			boolean dated;

			descriptor.setBound(attribute.bound());
			descriptor.setConstrained(attribute.constrained());
			descriptor.setExpert(attribute.expert());
			descriptor.setHidden(attribute.hidden());

			descriptor.setDated(dated = attribute.dated());

			final Method[] methods = datedBeanClass.getMethods();

			// The 'list' method
			if ( (mName = attribute.listMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "get" + capPluralName;
				}
				// The collection method must return exactly List, for example getItems or
				// getItems(date).
				descriptor.setCollectionMethod(dated ? findMethod(methods, List.class, mName, dateClass) : findMethod(methods, List.class, mName));
			}

			// The 'add' method
			if ( (mName = attribute.addMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "add" + capName;
				}
				descriptor.setAddMethod(dated ? findMethod(methods, Void.TYPE, mName, elementType, dateClass, dateClass) : findMethod(methods, Void.TYPE, mName, elementType));
			}

			// The 'contains' method
			if ( (mName = attribute.containsMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "contains" + capName;
				}
				descriptor.setContainsMethod(dated ? findMethod(methods, Boolean.TYPE, mName, elementType, dateClass) : findMethod(methods, Boolean.TYPE, mName, elementType));
			}

			// The 'containsThroughout' method
			if ( dated && (mName = attribute.containsThroughoutMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "contains" + capName + "Throughout";
				}
				descriptor.setContainsThroughoutMethod(findMethod(methods, Boolean.TYPE, mName, elementType, dateClass, dateClass));
			}

			// The 'remove' method
			if ( (mName = attribute.removeMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "remove" + capName;
				}
				descriptor.setRemoveMethod(dated ? findMethod(methods, Void.TYPE, mName, elementType, dateClass, dateClass) : findMethod(methods, Void.TYPE, mName, elementType));
			}

			// The 'exists' method
			if ( (mName = attribute.existsMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = attributeName + "Exists";
				}
				descriptor.setExistsMethod(dated ? findMethod(methods, Boolean.TYPE, mName, dateClass) : findMethod(methods, Boolean.TYPE, mName));
			}

			// The 'count' method
			if ( (mName = attribute.countMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = attributeName + "Count";
				}
				descriptor.setCountMethod(dated ? findMethod(methods, Integer.TYPE, mName, dateClass) : findMethod(methods, Integer.TYPE, mName));
			}

			// The 'replace' method
			if ( (mName = attribute.replaceMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "replace" + capName;
				}
				descriptor.setReplaceMethod(dated ? findMethod(methods, Void.TYPE, mName, elementType, elementType, dateClass, dateClass) : findMethod(methods, Void.TYPE, mName,
						elementType, elementType));
			}

			// The 'replaceAll' method
			if ( (mName = attribute.replaceAllMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "replaceAll" + capPluralName;
				}
				descriptor.setReplaceAllMethod(dated ? findMethod(methods, Void.TYPE, mName, Collection.class, Collection.class, dateClass, dateClass) : findMethod(methods, Void.TYPE,
						mName, Collection.class, Collection.class));
			}

			// The 'removeAll' method
			if ( (mName = attribute.removeAllMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "removeAll" + capPluralName;
				}
				descriptor.setRemoveAllMethod(dated ? findMethod(methods, Void.TYPE, mName, Collection.class, dateClass, dateClass) : findMethod(methods, Void.TYPE, mName,
						Collection.class));
			}

			// The 'addAll' method
			if ( (mName = attribute.addAllMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "addAll" + capPluralName;
				}
				descriptor
						.setAddAllMethod(dated ? findMethod(methods, Void.TYPE, mName, Collection.class, dateClass, dateClass) : findMethod(methods, Void.TYPE, mName, Collection.class));
			}

			// The 'checkAdd' method
			if ( (mName = attribute.checkAddMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "checkAdd" + capName;
				}
				descriptor.setCheckAddMethod(dated ? findMethod(methods, Set.class, mName, elementType, dateClass, dateClass) : findMethod(methods, Set.class, mName, elementType));
			}

			// The 'checkAddAll' method
			if ( (mName = attribute.checkAddAllMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "checkAddAll" + capPluralName;
				}
				descriptor.setCheckAddAllMethod(dated ? findMethod(methods, Set.class, mName, Collection.class, dateClass, dateClass) : findMethod(methods, Set.class, mName,
						Collection.class));
			}

			// The 'checkRemove' method
			if ( (mName = attribute.checkRemoveMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "checkRemove" + capName;
				}
				descriptor.setCheckRemoveMethod(dated ? findMethod(methods, Set.class, mName, elementType, dateClass, dateClass) : findMethod(methods, Set.class, mName, elementType));
			}

			// The 'checkRemoveAll' method
			if ( (mName = attribute.checkRemoveAllMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "checkRemoveAll" + capPluralName;
				}
				descriptor.setCheckRemoveAllMethod(dated ? findMethod(methods, Set.class, mName, Collection.class, dateClass, dateClass) : findMethod(methods, Set.class, mName,
						Collection.class));
			}

			// The 'checkReplace' method
			if ( (mName = attribute.checkReplaceMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "checkReplace" + capName;
				}
				descriptor.setCheckReplaceMethod(dated ? findMethod(methods, Set.class, mName, elementType, elementType, dateClass, dateClass) : findMethod(methods, Set.class, mName,
						elementType, elementType));
			}

			// The 'checkReplaceAll' method
			if ( (mName = attribute.checkReplaceAllMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "checkReplaceAll" + capPluralName;
				}
				descriptor.setCheckReplaceAllMethod(dated ? findMethod(methods, Set.class, mName, Collection.class, Collection.class, dateClass, dateClass) : findMethod(methods, Set.class,
						mName, Collection.class, Collection.class));
			}

			// The 'history' method
			if ( dated && (mName = attribute.historyMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = attributeName + "History";
				}
				descriptor.setHistoryMethod(findMethod(methods, SortedSet.class, mName, dateClass, dateClass));
			}

			// The 'elementHistory' method
			if ( dated && (mName = attribute.elementHistoryMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = attributeName + "History";
				}
				descriptor.setElementHistoryMethod(findMethod(methods, SortedSet.class, mName, elementType, dateClass, dateClass));
			}

			// The 'addAt' method
			if ( (mName = attribute.addAtMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					// Shares its default name addItem with the plain add method. It differs only
					// in the leading primitive int index, and exact parameter matching in
					// findMethod keeps the two overloads apart.
					mName = "add" + capName;
				}
				descriptor.setAddAtMethod(dated ? findMethod(methods, Void.TYPE, mName, Integer.TYPE, elementType, dateClass, dateClass) : findMethod(methods, Void.TYPE, mName,
						Integer.TYPE, elementType));
			}

			// The 'addAllAt' method
			if ( (mName = attribute.addAllAtMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					// Default name addAllItems, the same as the bulk add. The leading int index
					// separates the two.
					mName = "addAll" + capPluralName;
				}
				descriptor.setAddAllAtMethod(dated ? findMethod(methods, Void.TYPE, mName, Integer.TYPE, Collection.class, dateClass, dateClass) : findMethod(methods, Void.TYPE, mName,
						Integer.TYPE, Collection.class));
			}

			// The 'removeAt' method
			if ( (mName = attribute.removeAtMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "remove" + capName;
				}
				// The remove-at method takes only an int index (plus two dates when dated) and no
				// element, which is what separates it from removeItem(element).
				descriptor.setRemoveAtMethod(dated ? findMethod(methods, Void.TYPE, mName, Integer.TYPE, dateClass, dateClass) : findMethod(methods, Void.TYPE, mName, Integer.TYPE));
			}

			// The 'getAt' method
			if ( (mName = attribute.getAtMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "get" + capName;
				}
				// Returns exactly the element type, for example getItem(int) or getItem(int,
				// date).
				descriptor.setGetAtMethod(dated ? findMethod(methods, elementType, mName, Integer.TYPE, dateClass) : findMethod(methods, elementType, mName, Integer.TYPE));
			}

			// The 'setAt' method
			if ( (mName = attribute.setAtMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "set" + capName;
				}
				descriptor.setSetAtMethod(dated ? findMethod(methods, Void.TYPE, mName, Integer.TYPE, elementType, dateClass, dateClass) : findMethod(methods, Void.TYPE, mName, Integer.TYPE,
						elementType));
			}

			// The 'checkSetAt' method
			if ( (mName = attribute.checkSetAtMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "checkSet" + capName;
				}
				// Like the other check methods it returns Set. It takes the same index and element
				// arguments as setItem, plus two dates when dated.
				descriptor.setCheckSetAtMethod(dated ? findMethod(methods, Set.class, mName, Integer.TYPE, elementType, dateClass, dateClass) : findMethod(methods, Set.class, mName,
						Integer.TYPE, elementType));
			}

			// The 'checkAddAt' method
			if ( (mName = attribute.checkAddAtMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "checkAdd" + capName;
				}
				descriptor.setCheckAddAtMethod(dated ? findMethod(methods, Set.class, mName, Integer.TYPE, elementType, dateClass, dateClass) : findMethod(methods, Set.class, mName,
						Integer.TYPE, elementType));
			}

			// The 'checkAddAllAt' method
			if ( (mName = attribute.checkAddAllAtMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "checkAddAll" + capPluralName;
				}
				descriptor.setCheckAddAllAtMethod(dated ? findMethod(methods, Set.class, mName, Integer.TYPE, Collection.class, dateClass, dateClass) : findMethod(methods, Set.class,
						mName, Integer.TYPE, Collection.class));
			}

			// The 'checkRemoveAt' method
			if ( (mName = attribute.checkRemoveAtMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "checkRemove" + capName;
				}
				// Takes the index and, when dated, two dates; it returns Set.
				descriptor.setCheckRemoveAtMethod(dated ? findMethod(methods, Set.class, mName, Integer.TYPE, dateClass, dateClass) : findMethod(methods, Set.class, mName, Integer.TYPE));
			}

			return descriptor;
		}
	}

	/**
	 * Handles map-valued attributes. Each signature uses keyType or valueType from the annotation,
	 * and plural default names are built with the "s" rule: price gives prices and getPrices.
	 */
	static class MapDescriptorFactory implements DescriptorFactory
	{
		@Override
		public AttributeDescriptor createDescriptor(final Class<?> datedBeanClass, final String name, final Annotation annotation, final Class dateClass)
		{
			final MapAttribute attribute = (MapAttribute) annotation;
			final Class<?> keyType = attribute.keyType();
			final Class<?> valueType = attribute.valueType();
			String mName;
			final MapAttributeDescriptor descriptor = new DefaultMapAttributeDescriptor();

			String attributeName;
			if ( Attribute.USE_DEFAULT.equals(attributeName = attribute.name()) )
			{
				attributeName = name;
			}
			final String capName = capitalize(attributeName);
			String pluralName;
			if ( Attribute.USE_DEFAULT.equals(pluralName = attribute.pluralName()) )
			{
				pluralName = attributeName + "s";
			}
			final String capPluralName = capitalize(pluralName);

			descriptor.setName(attributeName);
			descriptor.setKeyType(keyType);
			descriptor.setValueType(valueType);
			boolean dated;

			descriptor.setBound(attribute.bound());
			descriptor.setConstrained(attribute.constrained());
			descriptor.setExpert(attribute.expert());
			descriptor.setHidden(attribute.hidden());

			descriptor.setDated(dated = attribute.dated());

			final Method[] methods = datedBeanClass.getMethods();

			// The 'map' method
			if ( (mName = attribute.mapMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "get" + capPluralName;
				}
				// The map method must return exactly Map and takes one date when dated.
				descriptor.setMapMethod(dated ? findMethod(methods, Map.class, mName, dateClass) : findMethod(methods, Map.class, mName));
			}

			// The 'containsKey' method
			if ( (mName = attribute.containsKeyMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					// The key test defaults to "contains" plus the capitalised name plus Key, so
					// price gives containsPriceKey. It takes a key and, when dated, one date.
					mName = "contains" + capName + "Key";
				}
				descriptor.setContainsKeyMethod(dated ? findMethod(methods, Boolean.TYPE, mName, keyType, dateClass) : findMethod(methods, Boolean.TYPE, mName, keyType));
			}

			// The 'containsKeyThroughout' method
			if ( dated && (mName = attribute.containsKeyThroughoutMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "contains" + capName + "KeyThroughout";
				}
				descriptor.setContainsKeyThroughoutMethod(findMethod(methods, Boolean.TYPE, mName, keyType, dateClass, dateClass));
			}

			// The 'containsValue' method
			if ( (mName = attribute.containsValueMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "contains" + capName + "Value";
				}
				descriptor.setContainsValueMethod(dated ? findMethod(methods, Boolean.TYPE, mName, valueType, dateClass) : findMethod(methods, Boolean.TYPE, mName, valueType));
			}

			// The 'containsValueThroughout' method
			if ( dated && (mName = attribute.containsValueThroughoutMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "contains" + capName + "ValueThroughout";
				}
				descriptor.setContainsValueThroughoutMethod(findMethod(methods, Boolean.TYPE, mName, valueType, dateClass, dateClass));
			}

			// The 'get' method
			if ( (mName = attribute.getMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "get" + capName;
				}
				// The getter looks up by key and must return exactly valueType, for example
				// getPrice(key) or getPrice(key, date).
				descriptor.setGetMethod(dated ? findMethod(methods, valueType, mName, keyType, dateClass) : findMethod(methods, valueType, mName, keyType));
			}

			// The 'exists' method
			if ( (mName = attribute.existsMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = attributeName + "Exists";
				}
				descriptor.setExistsMethod(dated ? findMethod(methods, Boolean.TYPE, mName, dateClass) : findMethod(methods, Boolean.TYPE, mName));
			}

			// The 'put' method
			if ( (mName = attribute.putMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "put" + capName;
				}
				// put takes a key and a value, followed by two dates when dated, and returns void.
				descriptor.setPutMethod(dated ? findMethod(methods, Void.TYPE, mName, keyType, valueType, dateClass, dateClass) : findMethod(methods, Void.TYPE, mName, keyType, valueType));
			}

			// The 'remove' method
			if ( (mName = attribute.removeMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "remove" + capName;
				}
				// remove takes only the key (plus two dates when dated) and returns void.
				descriptor.setRemoveMethod(dated ? findMethod(methods, Void.TYPE, mName, keyType, dateClass, dateClass) : findMethod(methods, Void.TYPE, mName, keyType));
			}

			// The 'count' method
			if ( (mName = attribute.countMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = attributeName + "Count";
				}
				descriptor.setCountMethod(dated ? findMethod(methods, Integer.TYPE, mName, dateClass) : findMethod(methods, Integer.TYPE, mName));
			}

			// The 'checkPut' method
			if ( (mName = attribute.checkPutMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "checkPut" + capName;
				}
				descriptor.setCheckPutMethod(dated ? findMethod(methods, Set.class, mName, keyType, valueType, dateClass, dateClass) : findMethod(methods, Set.class, mName, keyType,
						valueType));
			}

			// The 'checkPutAll' method
			if ( (mName = attribute.checkPutAllMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "checkPutAll" + capPluralName;
				}
				// Bulk put and its check take a Map parameter. Bulk remove and its check take a
				// Collection, which holds the keys.
				descriptor.setCheckPutAllMethod(dated ? findMethod(methods, Set.class, mName, Map.class, dateClass, dateClass) : findMethod(methods, Set.class, mName, Map.class));
			}

			// The 'checkRemove' method
			if ( (mName = attribute.checkRemoveMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "checkRemove" + capName;
				}
				descriptor.setCheckRemoveMethod(dated ? findMethod(methods, Set.class, mName, keyType, dateClass, dateClass) : findMethod(methods, Set.class, mName, keyType));
			}

			// The 'checkRemoveAll' method
			if ( (mName = attribute.checkRemoveAllMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "checkRemoveAll" + capPluralName;
				}
				descriptor.setCheckRemoveAllMethod(dated ? findMethod(methods, Set.class, mName, Collection.class, dateClass, dateClass) : findMethod(methods, Set.class, mName,
						Collection.class));
			}

			// The 'putAll' method
			if ( (mName = attribute.putAllMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "putAll" + capPluralName;
				}
				descriptor.setPutAllMethod(dated ? findMethod(methods, Void.TYPE, mName, Map.class, dateClass, dateClass) : findMethod(methods, Void.TYPE, mName, Map.class));
			}

			// The 'removeAll' method
			if ( (mName = attribute.removeAllMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = "removeAll" + capPluralName;
				}
				descriptor.setRemoveAllMethod(dated ? findMethod(methods, Void.TYPE, mName, Collection.class, dateClass, dateClass) : findMethod(methods, Void.TYPE, mName, Collection.class));
			}

			// The 'history' method
			if ( dated && (mName = attribute.historyMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = attributeName + "History";
				}
				descriptor.setHistoryMethod(findMethod(methods, SortedSet.class, mName, dateClass, dateClass));
			}

			// The 'keyHistory' method
			if ( dated && (mName = attribute.keyHistoryMethodName()) != null )
			{
				if ( Attribute.USE_DEFAULT.equals(mName) )
				{
					mName = attributeName + "History";
				}
				// keyHistory shares the default name priceHistory with history. The extra leading
				// key parameter tells the two apart when methods are matched.
				descriptor.setKeyHistoryMethod(findMethod(methods, SortedSet.class, mName, keyType, dateClass, dateClass));
			}

			return descriptor;
		}
	}

	/**
	 * Holds deduced info that never changes after construction. A getter returns null for any
	 * bean-wide method that deduceInfo did not find.
	 */
	private static final class BasicDatedBeanInfo implements DatedBeanInfo
	{
		private final Class<?> datedBeanClass;

		private final Map<String, AttributeDescriptor> attributeDescriptors;

		private final Method addAttributeConstraintMethod;

		private final Method addAttributeListenerMethod;

		private final Method getAttributeConstraintsMethod;

		private final Method getAttributeListenersMethod;

		private final Method attributeConstraintHistoryMethod;

		private final Method attributeListenerHistoryMethod;

		private final Method removeAttributeConstraintMethod;

		private final Method removeAttributeListenerMethod;

		private BasicDatedBeanInfo(final Class<?> datedBeanClass, final Set<AttributeDescriptor> attributeDescriptors, final Method addAttributeConstraintMethod,
				final Method addAttributeListenerMethod, final Method getAttributeConstraintsMethod, final Method getAttributeListenersMethod,
				final Method attributeConstraintHistoryMethod, final Method attributeListenerHistoryMethod, final Method removeAttributeConstraintMethod,
				final Method removeAttributeListenerMethod)
		{
			this.datedBeanClass = datedBeanClass;
			// A class with no annotated attributes shares the empty map from Collections instead
			// of allocating its own.
			if ( attributeDescriptors.isEmpty() )
			{
				this.attributeDescriptors = Collections.emptyMap(); // save some space
			}
			else
			{
				this.attributeDescriptors = new HashMap<String, AttributeDescriptor>();
				for (final AttributeDescriptor descriptor : attributeDescriptors)
				{
					// Keyed by descriptor name. If two fields produce the same attribute name, the
					// one visited later replaces the earlier one.
					this.attributeDescriptors.put(descriptor.getName(), descriptor);
				}
			}
			this.addAttributeConstraintMethod = addAttributeConstraintMethod;
			this.addAttributeListenerMethod = addAttributeListenerMethod;
			this.getAttributeConstraintsMethod = getAttributeConstraintsMethod;
			this.getAttributeListenersMethod = getAttributeListenersMethod;
			this.attributeConstraintHistoryMethod = attributeConstraintHistoryMethod;
			this.attributeListenerHistoryMethod = attributeListenerHistoryMethod;
			this.removeAttributeConstraintMethod = removeAttributeConstraintMethod;
			this.removeAttributeListenerMethod = removeAttributeListenerMethod;
		}

		@Override
		public AttributeDescriptor getAttributeDescriptor(final String attributeName)
		{
			// Returns null for a name that has no descriptor. The emptyMap case returns null as
			// well.
			return attributeDescriptors.get(attributeName);
		}

		@Override
		public Set<AttributeDescriptor> getAttributeDescriptors()
		{
			// Builds a new copy on every call, so callers cannot change the info through the
			// returned set. The set follows HashSet order rather than the order of the fields.
			return Collections.unmodifiableSet(new HashSet<AttributeDescriptor>(attributeDescriptors.values())); // a copy
		}

		@Override
		public Class<?> getDatedBeanClass()
		{
			return datedBeanClass;
		}

		@Override
		public Method getAddAttributeConstraintMethod()
		{
			return addAttributeConstraintMethod;
		}

		@Override
		public Method getAddAttributeListenerMethod()
		{
			return addAttributeListenerMethod;
		}

		@Override
		public Method getGetAttributeConstraintsMethod()
		{
			return getAttributeConstraintsMethod;
		}

		@Override
		public Method getGetAttributeListenersMethod()
		{
			return getAttributeListenersMethod;
		}

		@Override
		public Method getAttributeConstraintHistoryMethod()
		{
			return attributeConstraintHistoryMethod;
		}

		@Override
		public Method getAttributeListenerHistoryMethod()
		{
			return attributeListenerHistoryMethod;
		}

		@Override
		public Method getRemoveAttributeConstraintMethod()
		{
			return removeAttributeConstraintMethod;
		}

		@Override
		public Method getRemoveAttributeListenerMethod()
		{
			return removeAttributeListenerMethod;
		}
	}
}
