/*
 * Holds the shared fonts in static fields. loadFonts fills the bitmap font sheet from the bitmap
 * cache and creates the typeface from assets. Until it runs, getTypeface returns null and the
 * sheet has no bitmap.
 */
package uk.co.gardetor.game.parachute;

import android.graphics.Typeface;

import uk.co.gardetor.game.scene.BitmapCache;
import uk.co.gardetor.game.scene.BitmapFont;

public final class FontHolder 
{

	private static BitmapFont fontSheet = new BitmapFont();
	private static Typeface typeface;
	
	public static void loadFonts()
	{
		BitmapCache bc = BitmapCache.getInstance();
		fontSheet.setSheet(bc.loadBitmap("fonts/", "tapeman18", ".png"), 18, 18);
		typeface = Typeface.createFromAsset(bc.getAssets(), "fonts/Simplistic.ttf");
	}
	
	public static BitmapFont getFontSheet()
	{
		return fontSheet;
	}
	
	public static Typeface getTypeface()
	{
		return typeface;
	}
	
}
