/**
 * Fixed-capacity key-value store: put writes to the next slot in circular order and overwrites the
 * oldest entry once full, and get scans the filled slots in index order and returns the first key
 * that matches. Putting a key twice keeps both copies until one is overwritten. clear nulls the
 * filled slots, resets the cursor and asks for garbage collection.
 */
public final class RingCache {
    private Object[] values;
    private String[] keys;
    private int capacity;
    private int size;
    private int cursor = -1;

    public RingCache(int cap) {
        capacity = cap;
        values = new Object[capacity];
        keys = new String[capacity];
        size = 0;
        cursor = -1;
    }

    public final void put(Object o, String k) {
        // Overwrites the oldest slot once the buffer is full
        cursor++;
        if (cursor >= capacity) {
            cursor = 0;
        }
        values[cursor] = o;
        keys[cursor] = k;

        if (size < capacity) {
            size++;
        }
    }

    public final void clear() {
        for (int i = 0; i < size; i++) {
            values[i] = null;
            keys[i] = null;
        }
        size = 0;
        cursor = -1;
        System.gc();
    }

    public final Object get(String k) {
        for (int i = 0; i < size; i++) {
            if (keys[i].
                    equals(k)) {
                return values[i];
            }
        }
        return null;
    }
}
