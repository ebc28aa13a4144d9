import javax.microedition.lcdui.Image;

/**
 * GameAssets: the one bitmap font the screens share and its three font sheets
 * (normal, selected and dim), each 32 x 3 glyph cells
 */
public interface GameAssets {
	BitmapFont BitmapText = new BitmapFont(ShootGameMIDlet.midlet);
	Image normalFontImage = ImageLoader.loadImage("/font_normal.png");
	Image selectedFontImage = ImageLoader.loadImage("/font_selected.png");
	Image dimFontImage = ImageLoader.loadImage("/font_dim.png");
}
