package uk.co.gardetor.game.scene;

import java.io.DataInputStream;
import java.io.IOException;

/** Base class providing the interface for loading data using data streams. 
 *
 */
abstract public class StreamLoader {
	/**
	 * Read when the loader is constructed, so BitmapCache.init must have run first.
	 */
	protected BitmapCache cache = BitmapCache.getInstance();
	
	public final boolean load( String streamPath, Entity object ) {
		boolean result = false;
		try {
			DataInputStream is = new DataInputStream( cache.openStream( streamPath ) );
			try {
				result = parse( is, object );
			} finally {
				is.close( );
			}
		} catch ( IOException e ) {
			e.printStackTrace();
		}
		// False on a failed parse or an I/O error; errors are printed, not thrown.
		return result;
	}
	/** Override this method to implement your custom parser for entity object. */
	abstract public boolean parse( DataInputStream is, Entity object ) throws IOException;
}
