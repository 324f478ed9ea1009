package uk.co.gardetor.game.scene;

import java.io.DataInputStream;
import java.io.IOException;

import uk.co.gardetor.game.scene.effect.Entry;
import uk.co.gardetor.game.scene.effect.FrameAnimation;

/** Screen loader is responsible for loading data coming from the custom data format.
 *  
 *  After the sprite data the format looks like this: 
 *  <code>
 *  
 *  	entries		 	32-bit int
 *  
 *  entry() {
 *   	startFrame 		32-bit int
 *  	frameCount 		32-bit int		frame count
 *  	index 			32-bit int
 *  	duration 		32-bit int		ms per frame
 *  	looping 		boolean
 *  }
 *  
 *  	start index		32-bit int		-1 if the animation is not started
 *  
 *  <code>
 *
 */
public class ScreenLoader extends SpriteLoader {

	@Override
	public boolean parse( DataInputStream stream, Entity object ) throws IOException {
		boolean result = false;
		if ( object instanceof GameScreen ) {
			// Sprite data comes first in the stream, so the base parse must succeed before any
			// entries are read.
			if ( super.parse( stream, object ) ) {
				
				GameScreen screen = (GameScreen) object;
				FrameAnimation animation = screen.pages;
				
				int entries = stream.readInt( );
				// A zero or negative count adds no frames.
				for (int i=0; i<entries; i++) {
					Entry e = new Entry();
					e.startFrame 	= stream.readInt();
					e.frameCount 	= stream.readInt();
					e.index 	= stream.readInt();
					e.duration 	= stream.readInt();
					e.looping 	= stream.readBoolean();
					animation.addFrame( e );
				}
				
				// -1 leaves the animation unstarted; any other value is passed to startOnce.
				int index = stream.readInt();
				if (index != -1) {
					animation.startOnce( index );
				}
				
				result = true;
			}
		}
		// False when the object is not a GameScreen or its sprite data fails to parse.
		return result;
	}

}
