/*
 * A Canvas that paints its Backdrop, then a centred image and text, repainting whenever either
 * changes or the size changes. Each time it is shown it records the display's current screen,
 * which showNextScreen falls back to when no next screen is held. The theme comes from the
 * constructor or, when none is given, from DisplayBackdrop for the display, and paint relies on it
 * being set.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ScreenCanvas extends Canvas {
    public Display display;
    private Image backgroundImage;
    private String text;
    private static Font defaultFont = Font.getFont(Font.FONT_STATIC_TEXT);
    /**
     * Every instance starts with the one shared static-text font.
     */
    public Font font = defaultFont;
    private Displayable nextScreen;
    private Alert alert;
    private Displayable previousScreen;
    public CommandListener commandListener;
    public Backdrop theme;

    public ScreenCanvas(Display display) throws IllegalArgumentException {
        this(display, null);
    }

    public ScreenCanvas(Display display, Backdrop backdrop) {
        // A null display is rejected at once because paint, showNotify and showNextScreen all use
        // it.
        if (display == null) {
            throw new IllegalArgumentException("Display parameter cannot be null.");
        } else {
            this.display = display;
            initTheme(display, backdrop);
        }
    }

    public final void setText(String text) {
        this.text = text;
        repaint();
    }

    public final void setImage(Image image) {
        backgroundImage = image;
        repaint();
    }

    public void setCommandListener(CommandListener l) {
        super.setCommandListener(l);
        // Kept in a field so other code can read the listener, which Displayable does not return.
        commandListener = l;
    }

    public void paint(Graphics g) {
        theme.paint(g, true);
        g.setColor(theme.paletteColor(Display.COLOR_FOREGROUND));
        g.setFont(font);
        // The centre comes from the clip rectangle, so a partial repaint centres on the clipped
        // area, not the whole canvas.
        int centerX = g.getClipWidth() / 2 + g.getClipX();
        int centerY = g.getClipHeight() / 2 + g.getClipY();
        if (backgroundImage != null)
            g.drawImage(backgroundImage, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);

        // Baseline anchoring puts the text just above the centre line, over the image.
        if (text != null)
            g.drawString(text, centerX, centerY, Graphics.HCENTER | Graphics.BASELINE);
    }

    public void sizeChanged(int w, int h) {
        repaint();
    }

    public final void showNextScreen() {
        if (nextScreen != null)
            showScreen(display, alert, nextScreen);
        else if (previousScreen != null)
            display.setCurrent(previousScreen);
    }

    public static void showScreen(Display display, Alert alert, Displayable nextScreen) {
        if (nextScreen != null) {
            // With an alert, the display shows it first and moves to nextScreen when it is
            // dismissed.
            if (alert != null)
                display.setCurrent(alert, nextScreen);
            else
                display.setCurrent(nextScreen);
        }
    }

    public void showNotify() {
        // Records whatever the display reports as current at the moment this canvas is shown.
        previousScreen = display.getCurrent();
        super.showNotify();
    }

    private void initTheme(Display display, Backdrop backdrop) {
        if (backdrop != null)
            theme = backdrop;
        else
            theme = DisplayBackdrop.of(display);
    }
}
