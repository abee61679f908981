/*
 * A test listener that turns each event it hears into a string and appends it to the public events
 * list. Tests compare that list with expected strings. describe is static so that Veto writes its
 * calls in the same format.
 */
package sos.dated.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** A listener that writes down each event it hears as "type old->new [from,to)". */
public class Recorder<D> implements AttributeListener<D>, Serializable {
    private static final long serialVersionUID = 1L;

    public final List<String> events = new ArrayList<String>();

    /**
     * Appends one line per notification, so one event told over two periods gives two lines.
     */
    public void notifyEvent(AttributeEvent event, D from, D to) {
        events.add(describe(event, from, to));
    }

    /**
     * Builds type, old value, new value and the half-open period, for example "1 a->b [10,20)".
     */
    public static String describe(AttributeEvent event, Object from, Object to) {
        return event.getType() + " " + show(event.getOldValue()) + "->" + show(event.getNewValue())
                + " [" + from + "," + to + ")";
    }

    /**
     * An IndexedElement shows as index and element, for example "2:a". A collection shows each
     * element through show. Anything else falls through to the map-entry case or to
     * String.valueOf.
     */
    private static String show(Object value) {
        if (value instanceof IndexedElement) {
            IndexedElement element = (IndexedElement) value;
            return element.getIndex() + ":" + show(element.getElement());
        }
        if (value instanceof Collection) {
            List<String> shown = new ArrayList<String>();
            for (Object element : (Collection<?>) value)
                shown.add(show(element));
            return shown.toString();
        }
        // A map entry shows as key=value.
        if (value instanceof Map.Entry)
            return ((Map.Entry<?, ?>) value).getKey() + "=" + ((Map.Entry<?, ?>) value).getValue();
        // String.valueOf writes null as "null", which is how a missing old value appears in
        // expected strings.
        return String.valueOf(value);
    }
}
