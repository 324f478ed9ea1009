package uk.co.gardetor.game.scene;

import java.io.DataInputStream;
import java.io.IOException;

/** Null loader returns true on any data. */
public abstract class NullLoader extends StreamLoader {

	protected NullLoader() {
		
	}

	@Override
	public boolean parse( DataInputStream is, Entity object ) throws IOException {
		// Reads nothing from the stream and reports success.
		return true;
	}

}
