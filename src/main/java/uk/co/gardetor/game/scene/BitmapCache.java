package uk.co.gardetor.game.scene;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

/** Class is used for storage of images. When caching is enabled, an image requested twice
 *  is returned as the same instance of a Bitmap instead of being loaded again.
 *  
 *  Images are loaded from the "assets" folder of the project. 
 *
 */
public class BitmapCache {

	/**
	 * Set by init; getInstance returns null until init has been called.
	 */
	private static BitmapCache instance = null;
	private StringBuilder keyBuilder = new StringBuilder(200);
	private HashMap cache = new HashMap(50);
	private boolean cacheEnabled = false;
	
	private Resources resources;
	private File storageDir;
	
	private BitmapCache(Resources res) {
		resources = res;
		storageDir = new File(Environment.getExternalStorageDirectory(),"data/com.example.game.parachute.free/files/");
	}
	
	public static void init( Resources res ) {
		instance = new BitmapCache(res);
	}
	
	public static final BitmapCache getInstance() {
		return instance;
	}
	
	public AssetManager getAssets() {
		return resources.getAssets();
	}
	
	public void setCacheEnabled(boolean flag) {
		cacheEnabled = flag;
	}
	
	/**
	 * The key joins path, filename and ext with no separator, e.g. "img/" + "bg" + ".png" gives
	 * "img/bg.png". The same string is the asset path that gets opened.
	 */
	public Bitmap loadBitmap( String path, String filename, String ext ) {
		
		keyBuilder.setLength(0); // clear
		keyBuilder.append( path ).append( filename ).append( ext );
		String key = keyBuilder.toString();
		Bitmap bitmap = (Bitmap) cache.get( key );
		if (bitmap == null) {
			InputStream is;
			try {
				is = openStream(key);
				bitmap = BitmapFactory.decodeStream( is );
				is.close();
			} catch ( IOException e ) {
				// A missing asset makes open throw, and the method then returns null.
				return null;
			}
			// With caching off, every call decodes a new Bitmap.
			if (cacheEnabled) cache.put( key, bitmap );			
		}
		
		return bitmap;
	}
	
	public InputStream openStream( String path ) throws IOException {
		return resources.getAssets().open( path );
	}
	
	/**
	 * Recycles every cached bitmap, so no bitmap obtained while caching was on may be drawn after
	 * this.
	 */
	public void clearCache() {
		Iterator i = cache.values().iterator();
		while( i.hasNext() ) {
			((Bitmap) i.next()).recycle(); // clean up each bitmap
		}
		cache.clear(); // delete all entries
	}
	
}
