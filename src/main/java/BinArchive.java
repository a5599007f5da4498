/*
 * Loads a packed resource named by a single character and keeps every entry's bytes in one array.
 * The constructor reads a 3-byte header, a short count, one int length per entry and one
 * length-prefixed name per entry. It then works out each entry's offset from the running sum of
 * lengths. open returns a DataInputStream over the named entry's slice and keeps up to cacheSize
 * such streams in a RingCache; clear empties that cache. Any read failure only prints a stack
 * trace and can leave the tables partly filled.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class BinArchive {
    private RingCache cache;
    private int cacheSize;
    private int count;
    private String[] names;
    private int[] lengths;
    private int[] offsets;
    private String fileHead;
    private byte[] data;
    private char prefix;

    public BinArchive(char _prefix, int cache_size) {
        prefix = _prefix;
        DataInputStream dis = null;
        try {
            // The resource path is "/" followed by the prefix character, so 'a' reads "/a".
            dis = new
                    DataInputStream("/".getClass().getResourceAsStream("/" + _prefix));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        cacheSize = cache_size;
        cache = new RingCache(cacheSize);
        try {
            // Layout: 3-byte header, entry count, entry lengths, entry names, then all entry data
            byte[] buf = new byte[3];
            dis.readFully(buf);
            fileHead = new String(buf);
            Logger.log("bin FileHead : " + fileHead);
            // Read as a signed short.
            count = dis.readShort();
            lengths = new int[count];
            offsets = new int[count];
            names = new String[count];
            int i;
            int sum = 0;
            for (i = 0; i < count; i++) {
                lengths[i] = dis.readInt();
                sum += lengths[i];
                // The offset is the sum of all earlier lengths: lengths 10 and 4 give offsets 0
                // and 10 and a total of 14.
                offsets[i] = sum - lengths[i];
            }
            for (i = 0; i < count; ++i) {
                // The name length comes from a signed byte.
                byte[] nameBytes = new byte[dis.readByte()];
                dis.readFully(nameBytes);
                names[i] = new String(nameBytes);
            }
            data = new byte[sum];
            dis.readFully(data);
            dis.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private int indexOf(String name) {
        for (int i = 0; i < count; i++) {
            // Linear search in which the first match wins, so for duplicate names the earliest
            // entry is returned.
            if (names[i].equals(name)) return i;
        }
        return -1;
    }

    public final DataInputStream open(String name) {
        DataInputStream ret = (DataInputStream) cache.get(name);
        if (ret != null) {
            // A cached stream is handed back rewound to its start, as a restarted stage reads it
            // again.
            try {
                // ByteArrayInputStream's initial mark is the slice offset, so reset goes back to
                // that entry's first byte and not to the start of the whole archive.
                ret.reset();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return ret;
        }

        int index;
        if ((index = indexOf(name)) >= 0) {
            ret = new DataInputStream(new ByteArrayInputStream(data, offsets[index],
                    lengths[index]));
            // Once the cache is full this overwrites the oldest stream, and that entry gets a
            // fresh stream the next time it is opened.
            cache.put(ret, name);
            return ret;
        }
        // An unknown name returns null.
        return null;
    }

    public final void clear() {
        cache.clear();
    }
}
