package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Backdrop
{
    public abstract boolean isTransparent();
    
    public abstract boolean isTiled();
    
    public abstract int getAnchor();
    
    public abstract Image getImage();
    
    public abstract int paletteColor(final int colorSpecifier);
    
    /**
     * Paints the clip area: an opaque fill with the background colour unless transparent, then the
     * image if there is one and showImage is set.
     */
    public final void paint(final Graphics graphics, final boolean showImage) {
        if (graphics == null) {
            throw new IllegalArgumentException("Graphics parameter cannot be null");
        }
        // Only the colour is saved and restored; the clip is read but never changed.
        final int color = graphics.getColor();
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        if (!this.isTransparent()) {
            graphics.setColor(this.paletteColor(Display.COLOR_BACKGROUND));
            graphics.fillRect(clipX, clipY, clipWidth, clipHeight);
        }
        final Image image;
        if ((image = this.getImage()) != null && showImage) {
            if (this.isTiled()) {
                final int width = image.getWidth();
                final int height = image.getHeight();
                // Inclusive loop bounds add one more row and column to cover a partial tile, e.g.
                // 100/30 gives 3, so four tiles reach 120.
                final int columns = clipWidth / width;
                final int rows = clipHeight / height;
                System.out.println("CX = " + columns + "CY =" + rows);
                for (int i = 0; i <= columns; ++i) {
                    for (int j = 0; j <= rows; ++j) {
                        // Tiles start at the origin, not at clipX/clipY.
                        graphics.drawImage(image, i * width, j * height, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
            else {
                // Position the image according to the anchor bits (right, horizontal centre, bottom, vertical centre)
                final int anchor = this.getAnchor();
                // HCENTER overrides RIGHT, and VCENTER overrides BOTTOM; the
                // anchor is then passed to drawImage unchanged.
                int x = ((anchor & Graphics.RIGHT) > 0) ? clipWidth : 0;
                if ((anchor & Graphics.HCENTER) > 0) {
                    x = clipWidth / 2;
                }
                int y = ((anchor & Graphics.BOTTOM) > 0) ? clipHeight : 0;
                if ((anchor & Graphics.VCENTER) > 0) {
                    y = clipHeight / 2;
                }
                graphics.drawImage(image, x, y, anchor);
            }
        }
        graphics.setColor(color);
    }
}
