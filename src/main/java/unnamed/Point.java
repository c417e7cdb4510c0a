/*
 * An integer coordinate pair read from and written to a stream as two ints, x then y, with both
 * directions using the same order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Point
{
    public int x;
    public int y;
    
    public Point() {}
    
    public Point(final DataInputStream dataInputStream) {
        // Any read failure is swallowed, leaving each unread coordinate at 0.
        try {
            this.x = dataInputStream.readInt();
            this.y = dataInputStream.readInt();
        }
        catch (Exception ex) {}
    }

    public final void write(final DataOutputStream dataOutputStream) {
        try {
            dataOutputStream.writeInt(this.x);
            dataOutputStream.writeInt(this.y);
        }
        catch (Exception ex) {}
    }
}
