/*
 * Adapts a Display to the Backdrop contract, keeping one shared instance per Display in a static
 * Hashtable. Its paint fills the clip opaquely with the display's background colour and never
 * draws an image, because getImage always returns null.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DisplayBackdrop extends Backdrop
{
    private Display display;

    /**
     * Created with capacity 1 in the static initializer and only ever added to, so each Display
     * passed to of stays referenced here.
     */
    private static Hashtable cache;

    /**
     * Private, so instances come only from of, which keeps the one-per-display rule.
     */
    private DisplayBackdrop(final Display display) {
        this.display = display;
    }

    public static DisplayBackdrop of(final Display display) {
        if (display == null) {
            throw new IllegalArgumentException("Display parameter cannot be null");
        }
        DisplayBackdrop displayBackdrop;
        // The first call for a display creates and stores its instance; later calls return that
        // same object.
        if ((displayBackdrop = (DisplayBackdrop) DisplayBackdrop.cache.get(display)) == null) {
            DisplayBackdrop.cache.put(display, displayBackdrop = new DisplayBackdrop(display));
        }
        return displayBackdrop;
    }

    /**
     * Delegates to Display.getColor, so Backdrop.paint fills with the display's background
     * colour.
     */
    public final int paletteColor(final int colorSpecifier) {
        return this.display.getColor(colorSpecifier);
    }

    public final boolean isTransparent() {
        return false;
    }

    public final boolean isTiled() {
        return false;
    }

    public final int getAnchor() {
        // With no image it has no effect.
        return Graphics.TOP | Graphics.LEFT;
    }

    public final Image getImage() {
        return null;
    }

    static {
        DisplayBackdrop.cache = new Hashtable<Display, DisplayBackdrop>(1);
    }
}
