package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Backdrop
{
    public abstract boolean isTransparent();
    
    public abstract boolean isTiled();
    
    public abstract int getAnchor();
    
    public abstract Image getImage();
    
    public abstract int paletteColor(final int p0);
    
    /**
     * Paints the clip area: an opaque fill with palette colour 0 unless transparent, then the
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
            graphics.setColor(this.paletteColor(0));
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
                System.out.println(new StringBuffer().append("CX = ").append(columns).append("CY =").append(rows).toString());
                for (int i = 0; i <= columns; ++i) {
                    for (int j = 0; j <= rows; ++j) {
                        // Tiles start at the origin, not at clipX/clipY; 20 is TOP|LEFT.
                        graphics.drawImage(image, i * width, j * height, 20);
                    }
                }
            }
            else {
                // Position the image according to the anchor bits (right, horizontal centre, bottom, vertical centre)
                final int anchor = this.getAnchor();
                // HCENTER (1) overrides RIGHT (8), and VCENTER (2) overrides BOTTOM (32); the
                // anchor is then passed to drawImage unchanged.
                int x = ((anchor & 0x8) > 0) ? clipWidth : 0;
                if ((anchor & 0x1) > 0) {
                    x = clipWidth / 2;
                }
                int y = ((anchor & 0x20) > 0) ? clipHeight : 0;
                if ((anchor & 0x2) > 0) {
                    y = clipHeight / 2;
                }
                graphics.drawImage(image, x, y, anchor);
            }
        }
        graphics.setColor(color);
    }
}
