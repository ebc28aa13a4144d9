import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * If no font image is set, text is drawn with the standard lcdui font.
 * Otherwise the font image holds the glyphs in ASCII order starting at ASCII 33 ('!'),
 * laid out in 3 rows of 32 cells of equal size.
 */
public final class BitmapFont implements GameAssets{
	Image fontImage=null;
	int charHeight;
	int charWidth;
	/**
	 * Advance widths in pixels, indexed by character code minus 33.
	 */
	private int[] charWidths={3,5,7,7,11,8,3,5,5,5,7,3,5,3,5,7,5,7,7,7,7,7,7,7,7,3,3,7,7,7,7,12,9,8,8,8,7,7,9,8,3,6,8,7,9,8,9,7,9,8,8,7,8,9,13,8,9,8,4,5,4,7,8,4,7,7,7,7,7,5,7,7,3,4,6,3,9,7,7,7,7,5,7,5,7,7,11,7,7,7,5,3,5,7,9,9};
	private int cursorX;
	
	public BitmapFont(ShootGameMIDlet midlet){
	}
	public final void setFontImage(Image img){
		fontImage=img;
		// Cell size follows the 3x32 grid, so a 256x36 image gives 8x12 pixel cells.
		charHeight=fontImage.getHeight()/3;
		charWidth=fontImage.getWidth()/32;
	}
	Graphics graphics;
	public final void drawTextWith(Graphics graphics,String text,int x,int y,int anchor){
		this.graphics=graphics;
		drawText(text,x,y,anchor);
	}
	public final void drawText(String text, int x, int y, int anchor){
		if (fontImage==null) {
			graphics.drawString(text,x,y,anchor);
			return;
		}
		int totalWidth=0;
		int ii;
		for (int i=0;i<text.length();i++){
			// A space gives -1 here and counts 4 pixels, the same advance the drawing loop uses.
			ii=text.charAt(i)-33;
			if (ii<charWidths.length && ii>=0)
			totalWidth+=charWidths[ii];
			else
			if (ii==-1) totalWidth+=4;
		}
		// Callers pass 17, which is HCENTER|TOP. Any other anchor leaves cursorX where the
		// previous call ended.
		switch(anchor){
		case Graphics.LEFT|Graphics.TOP: cursorX=x; break;
		case Graphics.HCENTER|Graphics.TOP: cursorX=x-totalWidth/2;break;
		case Graphics.RIGHT|Graphics.TOP: cursorX=x-totalWidth;break;
		}
		int index;
		for (int i=0;i<text.length();i++){
			int ich=text.charAt(i);
			if (ich==32) {
				cursorX+=4;
				continue;
			}//support space
			if (ich>=127 || ich<=32)//skip invalid characters
			{
				System.out.println("error:no Character on the font image"+(ich+32));
				continue;
			}
			ich-=33;
			index=ich%32;
			int row=ich/32;
			// The clip exposes one cell, and the whole image is shifted under it. For example '~'
			// (126) gives ich 93, which is row 2, column 29.
			graphics.setClip(cursorX,y,charWidth,charHeight);
			graphics.drawImage(fontImage,cursorX-index*charWidth,y-row*charHeight,Graphics.TOP|Graphics.LEFT);
			cursorX+=charWidths[ich];
		}
		// Restores the clip to the full 176x208 screen.
		graphics.setClip(0,0,176,208);
        
	}
		
}
