/*
 * Reads a sprite from a stream after the base loader's fields. It reads the image name and loads
 * sprites/<name>.png through the cache, then reads a source rectangle and, behind a boolean flag,
 * an optional collision rectangle. The reads must stay in this order to match the stream.
 */
package uk.co.gardetor.game.scene;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.io.DataInputStream;
import java.io.IOException;

import uk.co.gardetor.game.core.GameUtil;

public class SpriteLoader extends NullLoader {

	protected SpriteLoader() {

	}

	@Override
	public boolean parse(DataInputStream stream, Entity object) throws IOException {
		if(!super.parse(stream, object))
			return false;

		Sprite2 entity = (Sprite2)object;

		entity.imageName = GameUtil.readString(stream, 15, true);

		// Bitmap
		final Bitmap bitmap = cache.loadBitmap("sprites/", entity.imageName, ".png");
		entity.setBitmap(bitmap);

		// Source Rect
		int sleft = stream.readInt();
		int stop = stream.readInt();
		int sright = stream.readInt();
		int sbottom = stream.readInt();
		// setBitmap above creates the rectangles that setBounds resizes, so it has to come first.
		entity.setBounds(sleft, stop, sright, sbottom);

		// Possible bounds.
		boolean hasrect = stream.readBoolean();
		if (hasrect) {
			int left = stream.readInt();
			int top = stream.readInt();
			int right = stream.readInt();
			int bottom = stream.readInt();

			entity.bounds = new RectF(left, top, right, bottom);
		}

		return true;
	}

}
