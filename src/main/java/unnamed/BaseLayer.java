package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Common binary layer loader: reads the optional 4-int header, the type/count
// tables and the x and y coordinate arrays (in chunks of up to 2000 bytes, going on
// in resource parts named <path>.0, <path>.1, ... when a part ends), then the
// length-prefixed string table (also split into parts). Concrete subclasses define
// what `items` holds.
public abstract class BaseLayer {
    public short selected;
    public Placement crossing;
    public int[] xs;
    public int[] ys;
    public byte[] types;
    public short[] counts;
    public int originX;
    public int originY;
    public int extentX;
    public int extentY;
    public byte[] strings;
    public Vector items = new Vector();
    public int stringIndex = 0;
    public int stringOffset = 0;
    public abstract void drawItems(Graphics g, Transform t);
    public abstract void drawShapes(Graphics g, Transform t, boolean wireframe);

    // Returns the string at ordinal `index`; each entry is a length byte followed by
    // that many bytes. The scan goes on from the last position unless it is already past `index`.
    public final String readString(short index) {
        // A request at or before the cached ordinal restarts the scan from the start, so asking
        // for a lower index costs a full rescan while ascending requests stay cheap.
        if (stringIndex >= index) {
            // Reset to start
            stringIndex = 0;
            stringOffset = 0;
        }
        int off = stringOffset;
        int i = stringIndex;
        while (i < index && off < strings.length) {
            int len = strings[off++];
            off += len;
            i++;
        }
        stringIndex = i;
        stringOffset = off;

        // Running off the end of the table resets the cursor and yields an empty string rather
        // than failing.
        if (off >= strings.length) {
            stringIndex = 0;
            stringOffset = 0;
            return "";
        }
        // The length byte is signed, so an entry longer than 127 bytes would read as negative and
        // yield an empty string here.
        int len = strings[off++];
        StringBuffer sb = new StringBuffer();
        for (int j = 0; j < len; j++) {
            // Each byte is widened to a char on its own, so only single-byte text is read as
            // written; bytes above 127 come out sign-extended.
            sb.append((char)strings[off + j]);
        }
        return sb.toString();
    }

    /**
     * Sum of the axis distances, e.g. (1,2) to (4,6) gives 3 + 4 = 7.
     */
    public static int manhattan(int x1, int y1, int x2, int y2) {
        return Math.abs(x2 - x1) + Math.abs(y2 - y1);
    }

    public BaseLayer(String resourcePath, String stringsPath, boolean hasHeader) {
        try {
            // Read all the data
            InputStream is = getClass().getResourceAsStream(resourcePath);
            DataInputStream dis = new DataInputStream(is);
            if (hasHeader) {
                originX = dis.readInt();
                originY = dis.readInt();
                extentX = dis.readInt();
                extentY = dis.readInt();
            }

            // The two counts come first, then one type byte per item, then one count byte per
            // item, then all x values, then all y values.
            int itemCount = dis.readInt();
            int totalPoints = dis.readInt();
            this.crossing = null;
            this.types = new byte[itemCount];
            this.counts = new short[itemCount];

            byte[] countBytes = new byte[itemCount];

            this.xs = new int[totalPoints];
            this.ys = new int[totalPoints];

            dis.readFully(this.types);
            dis.readFully(countBytes);

            for (int i = 0; i < countBytes.length; i++) {
                int val = countBytes[i];
                // Count bytes are unsigned on disk, so a stored 0xC8 reads as -56 and becomes 200;
                // an item holds at most 255 points.
                if (val < 0) val += 256;
                this.counts[i] = (short)val;
            }

            DataInputStream currentStream = dis;
            DataInputStream mis;
            int bufferSize = 2000;
            byte[] buffer = new byte[bufferSize];
            ByteArrayInputStream bais;
            int pos = 0;
            int remaining = totalPoints;
            int fileIndex = 0;
            int kept = 0;

            // Read XS Array
            while (remaining > 0) {
                // At most 500 ints (2000 bytes) per read; 1200 points take reads of 500, 500 and
                // 200.
                int chunk = (remaining >= bufferSize / 4) ? (bufferSize / 4) : remaining;
                int read = kept, n;
                while (read < chunk * 4 && (n = currentStream.read(buffer, read, chunk * 4 - read)) > 0)
                    read += n;
                int count = read / 4;
                remaining -= count;

                bais = new ByteArrayInputStream(buffer);
                mis = new DataInputStream(bais);
                for (int i = 0; i < count; i++) {
                    this.xs[pos++] = mis.readInt();
                }
                // The bytes of an int cut by the end of a part go first in the buffer for the next read.
                kept = read - count * 4;
                System.arraycopy(buffer, count * 4, buffer, 0, kept);

                // Reading stops short of the chunk only at the end of this part, so the next numbered
                // part is opened and the loop goes on with the points still missing; with no such
                // part, the points still missing stay 0.
                if (count != chunk) {
                    bais.close();
                    mis.close();
                    try {
                        is = getClass().getResourceAsStream(resourcePath + "." + (fileIndex++));
                        if (is == null)
                            break;
                        currentStream.close();
                        currentStream = new DataInputStream(is);
                    } catch (Exception e) {
                        break;
                    }
                }

                bais.close();
                mis.close();
            }

            // Read YS Array
            remaining = totalPoints;
            pos = 0;
            // The y values go on in the same stream and part that the x values ended in, so the
            // part counter is not reset.
            while (remaining > 0) {
                int chunk = (remaining >= bufferSize / 4) ? (bufferSize / 4) : remaining;
                int read = kept, n;
                while (read < chunk * 4 && (n = currentStream.read(buffer, read, chunk * 4 - read)) > 0)
                    read += n;
                int count = read / 4;
                remaining -= count;

                bais = new ByteArrayInputStream(buffer);
                mis = new DataInputStream(bais);
                for (int i = 0; i < count; i++) {
                    this.ys[pos++] = mis.readInt();
                }
                kept = read - count * 4;
                System.arraycopy(buffer, count * 4, buffer, 0, kept);

                if (count != chunk) {
                    bais.close();
                    mis.close();
                    try {
                        is = getClass().getResourceAsStream(resourcePath + "." + (fileIndex++));
                        if (is == null)
                            break;
                        currentStream.close();
                        currentStream = new DataInputStream(is);
                    } catch (Exception e) {
                        break;
                    }
                }

                bais.close();
                mis.close();
            }
            currentStream.close();

            // Read Strings
            // Open the Strings file (handling multiple parts)
            int stringsFileIndex = 0;

            is = getClass().getResourceAsStream(stringsPath);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // A missing part returns null, which ends the loop; every part found is appended in
            // order.
            while (is != null) {
                // Each part is read to its end.
                int n;
                while ((n = is.read(buffer)) > 0)
                    baos.write(buffer, 0, n);
                is.close();

                try {
                    is = getClass().getResourceAsStream(stringsPath + "." + (stringsFileIndex++));
                } catch (Exception e) {
                    break;
                }
            }
            this.strings = baos.toByteArray();
            baos.close();

        } catch (IOException e) {
            // Suppressed
        }
    }
}
