/*
 * The tests share the emulator's current MIDlet and its "position" store, so start ends any
 * earlier MIDlet and deletes the store, and each test opens at the header's centre. rebuilt waits
 * for UpdateThread; colourAt paints into an image and samples it at a point in metres. fire goes
 * through the real key handler. The tests check the loaded layers, painted colours, culling to the
 * view, keys, selection, Commands and the position kept across starts.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Runs the MIDlet in MicroEmulator, headless and in-process, as a user would start it.
public class MapMIDletTest {
    // One metre of the map in map units (20.12 fixed point).
    static final int M = 4096;

    // Starts the MIDlet afresh: one that an earlier test left running is ended, and the position
    // that it kept is dropped.
    static MapMIDlet start() throws Exception {
        // Exit runs destroyApp, which writes the position, so it must come before the delete
        // below.
        if (MIDletBridge.getCurrentMIDlet() instanceof MapMIDlet)
            exit((MapMIDlet)MIDletBridge.getCurrentMIDlet());
        // RecordStore needs the emulator up, and the list is null when no store exists.
        if (MIDletBridge.getMicroEmulator() != null && RecordStore.listRecordStores() != null)
            RecordStore.deleteRecordStore("position");
        // Loads the MIDlet through the system class loader, the one the test's classes come from,
        // so the cast to MapMIDlet below holds.
        Headless.main(new String[] {"--usesystemclassloader", "unnamed.MapMIDlet"});
        MapMIDlet midlet = (MapMIDlet)MIDletBridge.getCurrentMIDlet();
        while (Display.getDisplay(midlet).getCurrent() != midlet.canvas)
            Thread.sleep(10);
        // Waiting for a full rebuild means each test starts with the items around the starting
        // centre.
        rebuilt(midlet.canvas);
        return midlet;
    }

    static void exit(MapMIDlet midlet) {
        // Calls the listener as a press of Exit would, so destroyApp saves the position before
        // notifyDestroyed.
        midlet.canvas.commandListener.commandAction(midlet.exit, midlet.canvas);
    }

    // Waits for UpdateThread to rebuild the items in view (areas are rebuilt last).
    static void rebuilt(MapCanvas canvas) throws InterruptedException {
        Vector areas = canvas.areaLayer.items;
        // Setting dirty forces a rebuild even when the view did not change.
        canvas.dirty = true;
        // dirty is cleared as the rebuild begins, so the loop also waits for a new areas Vector,
        // which appears only when the last layer is done.
        while (canvas.dirty || canvas.areaLayer.items == areas)
            Thread.sleep(10);
    }

    // Paints the canvas over an image of a colour the map does not use and returns the colour at
    // (x, y) in metres.
    static int colourAt(MapCanvas canvas, int x, int y) {
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        Graphics g = image.getGraphics();
        // 0x123456 marks any pixel that paint leaves untouched.
        g.setColor(0x123456);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        canvas.paint(g);
        int[] rgb = new int[1];
        // Metres to pixels: with centre 600 m and zoom 8192 (2 m a pixel), x = 695 m gives 95 *
        // 4096 / 8192 = 47, so column 47 right of the middle.
        image.getRGB(rgb, 0, 1, (x * M - canvas.centerX) / canvas.zoom + canvas.getWidth() / 2,
                (y * M - canvas.centerY) / canvas.zoom + canvas.getHeight() / 2, 1, 1);
        return rgb[0] & 0xffffff;
    }

    static Set<Integer> ids(Vector items) {
        Set<Integer> ids = new HashSet<Integer>();
        for (Object item : items)
            ids.add((int)(item instanceof RouteMap.Segment ? ((RouteMap.Segment)item).id
                    : item instanceof AreaLayer.Entry ? ((AreaLayer.Entry)item).index : ((PointLayer.Entry)item).index));
        return ids;
    }

    static Set<Integer> set(Integer... values) {
        return new HashSet<Integer>(java.util.Arrays.asList(values));
    }

    // Moves the view's centre to (x, y) in metres and presses FIRE; returns the text of the Alert
    // that it shows over the map, or null.
    static String fire(MapMIDlet midlet, int x, int y) throws InterruptedException {
        Display display = Display.getDisplay(midlet);
        // An Alert from the last fire may still be current, and the check below must see only a
        // new one.
        display.setCurrent(midlet.canvas);
        midlet.canvas.centerX = x * M;
        midlet.canvas.centerY = y * M;
        // The items around the new centre must be in place before FIRE searches them.
        rebuilt(midlet.canvas);
        // The game action's own key code, so getGameAction in keyPressed maps it back to FIRE.
        midlet.canvas.keyPressed(midlet.canvas.getKeyCode(Canvas.FIRE));
        Displayable shown = display.getCurrent();
        // With nothing selected no Alert is shown and the canvas stays current, giving null.
        return shown instanceof Alert ? ((Alert)shown).getString() : null;
    }

    static int[] selected(MapCanvas canvas) {
        return new int[] {canvas.pointLayer.selected, canvas.routeMap.selected, canvas.areaLayer.selected};
    }

    @Test
    public void startShowsTheThreeLayersCentredOnTheHeader() throws Exception {
        MapCanvas canvas = start().canvas;
        RouteMap lines = canvas.routeMap;
        assertEquals(100 * M, lines.originX);
        assertEquals(800 * M, lines.extentY);
        assertEquals(7, lines.types.length);
        assertEquals("Mill Road", lines.readString((short)1));
        assertEquals(5, canvas.areaLayer.types.length);
        assertEquals("Town Park", canvas.areaLayer.readString((short)1));
        assertEquals(5, canvas.pointLayer.xs.length);
        // Origin plus half the extent: a y of 500 m from an extent of 800 m implies an origin of
        // 100 m.
        assertEquals(600 * M, canvas.centerX);
        assertEquals(500 * M, canvas.centerY);
    }

    @Test
    public void paintShowsBackgroundAreasAndOutlinedLines() throws Exception {
        MapMIDlet midlet = start();
        MapCanvas canvas = midlet.canvas;
        // Nothing is drawn at (520, 400) m, and it shows the display's background rather than
        // 0x123456, so painting covers the whole screen first.
        assertEquals(Display.getDisplay(midlet).getColor(Display.COLOR_BACKGROUND), colourAt(canvas, 520, 400));
        assertEquals(0x707070, colourAt(canvas, 695, 435));
        assertEquals(0x0000ff, colourAt(canvas, 740, 650));
        assertEquals(0xff6000, colourAt(canvas, 480, 500));
        // The black outline lies 3 pixels off High Street's middle.
        assertEquals(0x000000, colourAt(canvas, 480, 500 - 6));
    }

    @Test
    public void rebuildKeepsOnlyTheItemsInView() throws Exception {
        MapCanvas canvas = start().canvas;
        canvas.centerX = 300 * M;
        canvas.centerY = 700 * M;
        rebuilt(canvas);
        assertEquals(set(5), ids(canvas.routeMap.items));
        assertEquals(set(1), ids(canvas.areaLayer.items));
        assertEquals(set(3), ids(canvas.pointLayer.items));
    }

    @Test
    public void keysPanAndZoomTheView() throws Exception {
        MapCanvas canvas = start().canvas;
        canvas.keyPressed(canvas.getKeyCode(Canvas.RIGHT));
        canvas.keyPressed(canvas.getKeyCode(Canvas.UP));
        // A quarter screen is 44 pixels on both axes here, so each step moves 44 * 8192 map units,
        // or 88 m.
        assertEquals(600 * M + 44 * 8192, canvas.centerX);
        assertEquals(500 * M - 44 * 8192, canvas.centerY);
        rebuilt(canvas);
        assertTrue(ids(canvas.pointLayer.items).contains(4));
        // 8192 halves to 4096; the second press is held at 4096 by the minimum.
        canvas.keyPressed(Canvas.KEY_NUM1);
        canvas.keyPressed(Canvas.KEY_NUM1);
        assertEquals(4096, canvas.zoom);
        for (int i = 0; i < 6; i++)
            canvas.keyPressed(Canvas.KEY_NUM3);
        assertEquals(65536, canvas.zoom);
        // No rebuild was awaited after the zoom keys, so dirty is still set.
        assertTrue(canvas.dirty);
    }

    @Test
    public void fireSelectsThePointLineOrAreaAtTheCentreAndShowsItsName() throws Exception {
        MapMIDlet midlet = start();
        assertEquals("Post Office", fire(midlet, 512, 588));
        assertArrayEquals(new int[] {2, -1, -1}, selected(midlet.canvas));
        assertEquals("High Street", fire(midlet, 424, 500));
        assertArrayEquals(new int[] {-1, 0, -1}, selected(midlet.canvas));
        assertEquals("Town Hall", fire(midlet, 688, 412));
        assertArrayEquals(new int[] {-1, -1, 2}, selected(midlet.canvas));
        assertEquals(0xff0000, colourAt(midlet.canvas, 710, 450));
    }

    @Test
    public void fireAwayFromEverythingSelectsNothing() throws Exception {
        MapMIDlet midlet = start();
        fire(midlet, 512, 588);
        // (512, 764) m is inside no area and more than 6 pixels (12 m at this zoom) from every
        // point and line.
        assertNull(fire(midlet, 512, 764));
        assertArrayEquals(new int[] {-1, -1, -1}, selected(midlet.canvas));
    }

    @Test
    public void selectingALineThatCrossesTheLastOneMarksTheCrossing() throws Exception {
        MapMIDlet midlet = start();
        RouteMap lines = midlet.canvas.routeMap;
        fire(midlet, 424, 500);
        assertEquals("Mill Road", fire(midlet, 600, 676));
        assertEquals(0, lines.crossing.start);
        assertEquals(1, lines.crossing.end);
        assertEquals(610 * M, lines.crossing.point.x, M);
        assertEquals(500 * M, lines.crossing.point.y, M);
        // Station Road does not cross High Street, and select clears crossing on every press, so
        // crossing ends up null.
        fire(midlet, 424, 500);
        assertEquals("Station Road", fire(midlet, 424, 236));
        assertNull(lines.crossing);
    }

    @Test
    public void commandsToggleTheDisplayOptionsAndExitEndsTheMIDlet() throws Exception {
        MapMIDlet midlet = start();
        MapCanvas canvas = midlet.canvas;
        canvas.commandListener.commandAction(midlet.outlines, canvas);
        // With outlines on, the area's inside at (695, 435) m turns white while its edge at (650,
        // 435) m keeps the grey.
        assertEquals(0xffffff, colourAt(canvas, 695, 435));
        assertEquals(0x707070, colourAt(canvas, 650, 435));
        // (468, 580) lies on the black outline of Park Walk, a white path.
        assertEquals(0x000000, colourAt(canvas, 468, 580));
        canvas.commandListener.commandAction(midlet.paths, canvas);
        rebuilt(canvas);
        assertFalse(ids(canvas.routeMap.items).contains(5));
        assertEquals(0xffffff, colourAt(canvas, 468, 580));
        canvas.commandListener.commandAction(midlet.thinLines, canvas);
        assertEquals(0xff6000, colourAt(canvas, 480, 500));
        // Thin lines keeps High Street's colour on its middle but no longer reaches 1 pixel (2 m)
        // off it.
        assertEquals(0xffffff, colourAt(canvas, 480, 498));
        exit(midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void theNextStartOpensWhereExitLeftTheView() throws Exception {
        MapMIDlet midlet = start();
        assertEquals(600 * M, midlet.canvas.centerX);
        assertEquals(500 * M, midlet.canvas.centerY);
        midlet.canvas.keyPressed(midlet.canvas.getKeyCode(Canvas.DOWN));
        midlet.canvas.keyPressed(midlet.canvas.getKeyCode(Canvas.LEFT));
        // DOWN and LEFT move 88 m each, taking (600, 500) m to (512, 588) m, which Exit saves.
        exit(midlet);
        // Started again in the same emulator, as its launcher does.
        MapCanvas again = new MapMIDlet().canvas;
        // The constructor alone restores the saved centre.
        assertEquals(512 * M, again.centerX);
        assertEquals(588 * M, again.centerY);
    }
}
