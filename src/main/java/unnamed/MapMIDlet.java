/*
 * Builds the layers and the canvas's starting centre in the constructor, and registers the
 * canvas's Commands before UpdateThread starts. destroyApp writes the centre back to record 1 of
 * the store, and the Exit Command runs it before ending the MIDlet.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// Loads the three map layers from the jar and shows them on the MapCanvas, with UpdateThread
// keeping each layer's items in view, and a Command for each display option and Exit. The view's
// centre is kept as a Point in a RecordStore between runs.
public final class MapMIDlet extends MIDlet implements CommandListener {
    public final MapCanvas canvas = new MapCanvas(Display.getDisplay(this));
    public final Command outlines = new Command("Outlines", Command.SCREEN, 1);
    public final Command thinLines = new Command("Thin lines", Command.SCREEN, 2);
    public final Command paths = new Command("Paths", Command.SCREEN, 3);
    public final Command exit = new Command("Exit", Command.EXIT, 4);
    private static final String POSITION = "position";

    public MapMIDlet() {
        RouteMap routeMap = new RouteMap("/map/lines.dat", "/map/lines.str", true);
        canvas.routeMap = routeMap;
        canvas.areaLayer = new AreaLayer("/map/areas.dat", "/map/areas.str", false);
        canvas.pointLayer = new PointLayer("/map/points.dat", "/map/points.str", false);
        // The header's middle is set first, so a missing store leaves it as the centre: an origin
        // of 100 m with an extent of 800 m gives 500 m.
        canvas.centerX = routeMap.originX + routeMap.extentX / 2;
        canvas.centerY = routeMap.originY + routeMap.extentY / 2;
        try {
            // With create set to false this throws a RecordStoreException when no position was
            // ever saved; record 1 is the only record destroyApp writes.
            RecordStore store = RecordStore.openRecordStore(POSITION, false);
            Point position = new Point(new DataInputStream(new ByteArrayInputStream(store.getRecord(1))));
            store.closeRecordStore();
            canvas.centerX = position.x;
            canvas.centerY = position.y;
        } catch (RecordStoreException e) {
            // No position kept yet: the view opens on the header's centre.
        }
        canvas.addCommand(outlines);
        canvas.addCommand(thinLines);
        canvas.addCommand(paths);
        canvas.addCommand(exit);
        canvas.setCommandListener(this);
        // Started before startApp shows the canvas, so the first items in view are already being
        // built.
        new UpdateThread(canvas).start();
    }

    protected void startApp() {
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        Point position = new Point();
        position.x = canvas.centerX;
        position.y = canvas.centerY;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The Point writes itself, the form its stream constructor reads back at the next start.
        position.write(new DataOutputStream(bytes));
        byte[] record = bytes.toByteArray();
        try {
            RecordStore store = RecordStore.openRecordStore(POSITION, true);
            // A new store's first record gets ID 1, the one the constructor reads; later exits
            // overwrite it rather than adding more.
            if (store.getNumRecords() == 0)
                store.addRecord(record, 0, record.length);
            else
                store.setRecord(1, record, 0, record.length);
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            // The position is not kept; the next start opens on the header's centre.
        }
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == exit) {
            // notifyDestroyed does not call destroyApp itself, so the position is saved here
            // first.
            destroyApp(true);
            notifyDestroyed();
            return;
        }
        // Each Command flips one flag; any Command other than Exit, Outlines and Thin lines counts
        // as Paths.
        if (command == outlines)
            canvas.wireframe = !canvas.wireframe;
        else if (command == thinLines)
            canvas.routeMap.useLines = !canvas.routeMap.useLines;
        else
            canvas.skipType6 = !canvas.skipType6;
        // dirty makes UpdateThread rebuild the items in view, which the Paths option filters;
        // repaint shows the drawing options at once.
        canvas.dirty = true;
        canvas.repaint();
    }
}
