package sos.dated.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks a dated object piece by piece.
 */
public final class DatedCollections {

    private DatedCollections() {
    }

    /**
     * Work done on one piece of a dated object.
     *
     * @param <D> the date type
     */
    public interface Action<D> {

        /**
         * @param object the dated object
         * @param from the inclusive start of the piece
         * @param to the exclusive end of the piece
         */
        void perform(DatedObject<D> object, D from, D to);
    }

    /**
     * Cuts [from, to) at every boundary of the object's stored intervals and performs the action
     * once for each piece, in date order. Pieces where the object is empty or undefined are
     * performed too.
     *
     * @param object the dated object
     * @param from the inclusive start
     * @param to the exclusive end
     * @param action the work for each piece
     */
    public static <D> void queryAtDates(DatedObject<D> object, D from, D to, Action<D> action) {
        List<D> starts = starts(object, from, to);
        for (int i = 0; i < starts.size(); i++)
            action.perform(object, starts.get(i), i + 1 < starts.size() ? starts.get(i + 1) : to);
    }

    /**
     * Does what {@link #queryAtDates} does, for an action that changes the object: the pieces are
     * all taken before the first action runs.
     *
     * @param object the dated object
     * @param from the inclusive start
     * @param to the exclusive end
     * @param action the work for each piece
     */
    public static <D> void applyAtDates(DatedObject<D> object, D from, D to, Action<D> action) {
        // queryAtDates cuts the whole period before it performs anything.
        queryAtDates(object, from, to, action);
    }

    /**
     * The start of each piece of [from, to), cut at the boundaries of the object's intervals.
     */
    static <D> List<D> starts(DatedObject<D> object, D from, D to) {
        List<D> starts = new ArrayList<D>();
        starts.add(from);
        for (DateIterator<D> it = object.dateIterator(from);
                it.hasNext() && compare(it.nextFrom(), to) < 0; it.next()) {
            cut(starts, it.nextFrom(), to);
            cut(starts, it.nextTo(), to);
        }
        return starts;
    }

    private static <D> void cut(List<D> starts, D date, D to) {
        if (compare(date, starts.get(starts.size() - 1)) > 0 && compare(date, to) < 0)
            starts.add(date);
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        return ((Comparable<Object>) a).compareTo(b);
    }
}
