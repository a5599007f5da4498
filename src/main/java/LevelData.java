/*
 * Parses a binary level file from a DataInputStream into plain arrays. After a header, four
 * count-prefixed sections follow in fixed order: strings, five-byte entries, groups of three-short
 * records and byte paths. Counts and shorts are big-endian, as DataInputStream reads them. Any
 * exception is printed, and load returns with the sections read so far filled and the later ones
 * left as they were. The stream is closed only when every section has been read.
 */
import java.io.DataInputStream;

public final class LevelData {
    int stringCount;
	String[] strings;
    int entryCount;
    int[][] entries;

    int groupCount;
    int[] groupSizes;
    int[][][] groups;

	int pathCount;
	int[] pathLengths;
	int[][] paths;

    public final void load(DataInputStream is) {
        try {
		byte[] buf;
	
            // Skip the 3-byte header
            is.readFully(new byte[3]);
            stringCount = is.readShort();
            strings = new String[stringCount];

            for (int ii=0; ii<stringCount; ii++) {
                // The length is a signed byte, so a string can hold at most 127 bytes. new String
                // decodes the bytes with the platform default encoding.
                int subSize = is.readByte();
                buf = new byte[subSize];
                is.readFully(buf);
                strings[ii] = new String(buf);
            }

            entryCount = is.readShort();
            entries = new int[entryCount][5];

            for (int i=0; i<entryCount; i++) {
                // Masking with 0xFF keeps each field in 0 to 255 instead of -128 to 127.
                entries[i][0] = is.readByte() & 0xFF;
                entries[i][1] = is.readByte() & 0xFF;
                entries[i][2] = is.readByte() & 0xFF;
                entries[i][3] = is.readByte() & 0xFF;
                entries[i][4] = is.readByte() & 0xFF;
            }

            groupCount = is.readShort();
            groupSizes = new int[groupCount];
            groups = new int[groupCount][][];

            for (int i=0; i<groupCount; i++) {
                groupSizes[i] = is.readShort();
                groups[i] = new int[groupSizes[i]][3];

                for (int ii=0; ii<groupSizes[i]; ii++) {                                                                 
                    // Group values stay signed, from -32768 to 32767.
                    groups[i][ii][0] = is.readShort();
                    groups[i][ii][1] = is.readShort();
                    groups[i][ii][2] = is.readShort();
                }
            }
		

		pathCount = is.readShort();
		pathLengths = new int[pathCount];
		paths = new int[pathCount][];

		for (int i=0; i<pathCount; i++) {
			pathLengths[i] = is.readByte() & 0xFF;
			paths[i] = new int[pathLengths[i]];

			for (int ii=0; ii<pathLengths[i]; ii++) {
				paths[i][ii] = is.readByte() & 0xFF;
			}
		}

            is.close();
        }
        catch (Exception e) { e.printStackTrace(); };
    }

}
