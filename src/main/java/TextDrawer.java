import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * TextDrawer: draws strings with the device's lcdui fonts; an anchor of 0 means TOP|LEFT
 */
public final class TextDrawer {
	static final int FONT_SMALL = 0;
	static final int FONT_LARGE = 1;
	static final int FONT_MISS = 2;
	static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	static final Font fontLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

	/** Draws white text, as its callers draw on black cells */
	static void draw(Graphics g, String text, int x, int y, int anchor, Font f) {
		draw(g, text, x, y, anchor, 0xffffff, f);
	}

	static void draw(Graphics g, String text, int x, int y, int anchor, int colour, Font f) {
		g.setColor(colour);
		g.setFont(f);
		g.drawString(text, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
	}

	/** Draws in the caller's colour with the font the selector names */
	static void drawText(Graphics g, String text, int x, int y, int anchor, int selector) {
		g.setFont(selector == FONT_SMALL ? font : fontLarge);
		g.drawString(text, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
	}
}
