package uk.co.gardetor.game.parachute;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import uk.co.gardetor.game.core.GameUtil;
import uk.co.gardetor.game.scene.BitmapCache;
import uk.co.gardetor.game.scene.GameScreen;
import uk.co.gardetor.game.scene.Sprite2;
import uk.co.gardetor.game.scene.effect.ActionSequence;
import uk.co.gardetor.game.scene.effect.CollisionAction;
import uk.co.gardetor.game.scene.effect.DelayAction;
import uk.co.gardetor.game.scene.effect.Effect;
import uk.co.gardetor.game.scene.effect.GlideAction;
import uk.co.gardetor.game.scene.effect.MoveToAction;
import uk.co.gardetor.game.scene.effect.PlayFrameAction;
import uk.co.gardetor.game.scene.effect.RotateAction;
import uk.co.gardetor.game.scene.effect.RotationEffect;
import uk.co.gardetor.game.scene.effect.SetFrameAction;
import uk.co.gardetor.game.scene.effect.SpriteGroupMover;
import uk.co.gardetor.game.scene.effect.TranslateEffect;

/**
 * LevelLoader Class
 *
 * Read a File containing level data and object settings
 * and create a sequence of Sprites and Layers.
 */
public class LevelLoader {
	/**
	 * Level being filled. Every reader below writes into this object, and the local "sequence" in
	 * readActionSequenceComponent shadows it.
	 */
	final SpriteSequence sequence;
	
	//----------------------------------------------------
	// Construction and Object Creation
	//----------------------------------------------------

	/** Constructor
	 * 
	 * @param sequence SpriteSequence to load
	 */
	public LevelLoader(SpriteSequence sequence) {
		this.sequence = sequence;
	}
	

	//----------------------------------------------------
	// File Reading
	//----------------------------------------------------


	/** loadLevel
	 * 
	 * Open and read a level file into a SpriteSequence
	 * 
	 * @param file
	 * @return boolean true/false
	 */
	public boolean loadLevel(String file) {
		boolean result = false;
		InputStream s;
		DataInputStream is;

		// Reset comes before the file is opened, so a missing file still leaves the sequence
		// cleared.
		sequence.reset();

		try {
			s = BitmapCache.getInstance().openStream("levels/" + file);
		} catch (IOException e) {
			GameUtil.logException(e);
			return false;
		}
		is = new DataInputStream(s);
		
		// Any failure while parsing is logged and the method returns false. Sprites and layers
		// read before the failure stay in the sequence.
		try {
			result = readLevel(is);
		} catch (IOException e) {
			GameUtil.logException(e);
		} catch (Exception e) {
			GameUtil.logException(e);
		}
			
		// Runs whether or not parsing succeeded. Closing the raw stream releases the file the
		// DataInputStream wraps.
		try {
			s.close();
		} catch (IOException e) {
			GameUtil.logException(e);
		}
		

		return result;
	}


	/** readLevel
	 * 
	 * Read a level file into a SpriteSequence
	 * 
	 * @param is - DataInputStream
	 * @return boolean true/false
	 * @throws IOException 
	 */
	private boolean readLevel(DataInputStream is) throws IOException {
				
		// Caching is switched on only for the duration of the read.
		BitmapCache.getInstance().setCacheEnabled(true);
		
		// The order is fixed by the file layout. Layers refer to sprite templates by id, so all
		// sprites must be read before any layer.
		try {
			readHeader(is);
			readSprites(is);
			readLayers(is);
		} finally {
			BitmapCache.getInstance().setCacheEnabled(false);
		}
		
		return true;
	}


	/** readHeader
	 * 
	 * Read the header data from file
	 * 
	 * @param is
	 * @throws IOException
	 */
	private void readHeader(DataInputStream is) throws IOException {
		// Single byte, 0 to 255, or -1 at end of stream. When it is above 1, rotation records
		// carry two extra pivot floats.
		sequence.type = is.read();
		sequence.name = is.readUTF();
		sequence.id = is.readInt();
	}

	
	/** readSprites
	 * 
	 * Read the sprites data from file
	 * 
	 * @param is
	 * @throws IOException
	 */
	private void readSprites(DataInputStream is) throws IOException {
		sequence.templates.clear();

		// Type codes match getType() of the classes built here: 3001 FadingSprite, 3003
		// TimedSprite. An unknown code reads no body.
		int count = is.readInt();
		for (int i=0; i<count; i++) {
			int type = is.readInt();
			switch(type) {
				case 1: readPlainSprite(is); break;
				case 2: readExtendedSprite(is); break;
				case 3001: readFadingSprite(is); break;
				case 3003: readTimedSprite(is); break;
				default: break;
			}
		}
	}


	/** readExtendedSprite
	 * 
	 * Read and extended Sprite from file
	 * 
	 * @param is
	 * @throws IOException
	 */
	private void readExtendedSprite(DataInputStream is) throws IOException {
		GameScreen sprite = new GameScreen();
		readSpriteBase(is, sprite);
		readSpriteComponents(is, sprite);
		sequence.templates.add(sprite);
	}

	
	/** readPlainSprite
	 * 
	 * Read a basic Sprite from file
	 * @param is
	 * @throws IOException
	 */
	private void readPlainSprite(DataInputStream is) throws IOException {		
		Sprite2 sprite = new Sprite2();
		readSpriteBase(is, sprite);
		readSpriteComponents(is, sprite);
		sequence.templates.add(sprite);
	}
	
	
	/** readFadingSprite
	 * 
	 * Read an FadingSprite from file
	 * @param is
	 * @throws IOException
	 */
	private void readFadingSprite(DataInputStream is) throws IOException {
		FadingSprite sprite = new FadingSprite();
		readSpriteBase(is, sprite);
		readSpriteComponents(is, sprite);
		sequence.templates.add(sprite);
	}


	/** readTimedSprite
	 * 
	 * Read an TimedSprite from file
	 * 
	 * @param is
	 * @throws IOException
	 */
	private void readTimedSprite(DataInputStream is) throws IOException {
		TimedSprite sprite = new TimedSprite();
		readSpriteBase(is, sprite);
		readSpriteComponents(is, sprite);
		sequence.templates.add(sprite);
	}


	/** readSpriteBase
	 * 
	 * Read Common Properties of all Sprite from file
	 * 
	 * @param is
	 * @param sprite
	 * @throws IOException
	 */
	private void readSpriteBase(DataInputStream is, Sprite2 sprite) throws IOException {
		// Record layout: id, resource name, display name, one boolean flag.
		int id = is.readInt();
		String resource = is.readUTF();
		
		// A sprite whose resource fails to load aborts the whole level.
		if (!sprite.getLoader().load("sprites/" + resource, sprite)) {
			throw new IOException("Unable to read Sprite file " + resource);
		}

		sprite.setId(id);
		sprite.setName(is.readUTF());
		
		// flag is read but not used
		if (is.readBoolean()) {
			
		}

	}


	/** findSpriteById
	 * 
	 * Find a Template Object referenced in a sub-component
	 * 
	 * @return Sprite2, or null if not found
	 */
	private Sprite2 findSpriteById(int spriteId) {
		// Only sprites already read are searched. A sprite's own components are read before it is
		// added, so it cannot use itself as a template. With duplicate ids the first match wins.
		int count = sequence.templates.size();
		for (int i=0; i<count; i++) {
			Sprite2 sprite = (Sprite2)sequence.templates.get(i);
			if (sprite.getId() == spriteId)
				return sprite;
		}
		return null;
	}

	
	/** readSpriteComponents
	 * 
	 * Read the Components of a Sprite from file
	 * 
	 * @param is
	 * @param sprite
	 * @throws IOException
	 */
	private void readSpriteComponents(DataInputStream is, Sprite2 sprite) throws IOException {
		// Component codes are 2 projectile, 3 rotation, 4 action sequence and 5 translate. An
		// unknown code reads no body.
		int size = is.readInt();
		for (int i=0; i<size; i++) {
			int id = is.readInt();
			switch(id) {
				case 2: readProjectileComponent(is, sprite); break;
				case 3: readRotationComponent(is, sprite); break;
				case 4: readActionSequenceComponent(is, sprite); break;
				case 5: readTranslateComponent(is, sprite); break;
				default: break;
			}
		}
	}


	/** readProjectileComponent
	 * 
	 * Read an Projectile (Particle) Component from file
	 * 
	 * @param is
	 * @param sprite
	 * @throws IOException
	 */
	private void readProjectileComponent(DataInputStream is, Sprite2 sprite) throws IOException {
		// An existing component with the same code is reused, so repeated records update one
		// component rather than adding another.
		Effect c = sprite.findComponent(2);			
		SpriteGroupMover mover;
		
		if (c != null) {
			mover = (SpriteGroupMover)c;
		} else {
			mover = new SpriteGroupMover(sprite);
			sprite.addComponent(mover);
		}
		
		if (is.readBoolean()) {	
			// Template Sprite
			int templateId = is.readInt();
			int populationSize = is.readInt();
			Sprite2 template = findSpriteById(templateId);
			ArrayList<Sprite2> sprites = null;
			if (template == null)
				throw new IOException("Component Read Error: Projectile template Object not found. Id=" + String.valueOf(templateId));
			
			sprites = new ArrayList<Sprite2>();
			
			// Each copy starts inactive. For example, a population of 5 gives five hidden clones
			// of the template.
			for (int p=0; p<populationSize; p++) {
				Sprite2 newSprite = (Sprite2)template.copy();
				newSprite.setActive(false);
				sprites.add(newSprite);			
			}
			
			mover.setSprites(sprites);
		}
		
		if (is.readBoolean()) {	
			// Mover Settings
			
			float velX = is.readFloat();
			float velY = is.readFloat();
			int timeMs = is.readInt();
			boolean loop = is.readBoolean();
			
			// The arguments are evaluated left to right, so the two offset floats are read after
			// the loop flag, in x, y order.
			mover.setOffset(is.readFloat(), is.readFloat());
			mover.setVelocity(velX, velY);
			// A time of zero or less sets velocity and offset but leaves the mover stopped.
			if (timeMs > 0)
				mover.start(timeMs, loop);
		}
	}


	/** readRotationComponent
	 * 
	 * Read an Rotation (Angle)Component from file
	 * 
	 * @param is
	 * @param sprite
	 * @throws IOException
	 */
	private void readRotationComponent(DataInputStream is, Sprite2 sprite) throws IOException {
		Effect c = sprite.findComponent(3);			
		RotationEffect rotation;
		if (c != null) {
			rotation = (RotationEffect)c;
		} else {
			rotation = new RotationEffect(sprite);
			sprite.addComponent(rotation);
		}		
		
		rotation.setSpeed(is.readFloat());

		// Pivot floats exist only when the header count is above 1. Reading them otherwise would
		// shift every later field.
		if (sequence.type > 1) {
			float x = is.readFloat();
			float y = is.readFloat();
			rotation.setPivot(x, y);
		}
	}


	/** readActionSequenceComponent
	 * 
	 * Read an Action Sequence Component
	 * 
	 * @param is
	 * @param sprite
	 * @throws IOException
	 */
	private void readActionSequenceComponent(DataInputStream is, Sprite2 sprite) throws IOException {
		
		Effect c = sprite.findComponent(4);
		ActionSequence sequence;
		if (c != null) {
			sequence = (ActionSequence)c;
		} else {
			sequence = new ActionSequence(sprite);
			sprite.addComponent(sequence);
		}
		
		
		// The codes are dispatched out of numeric order. The mapping, not the order, defines the
		// file format.
		int size = is.readInt();
		for (int i=0; i<size; i++) {
			int id = is.readInt();
			switch(id) {
				case 1: readGlideAction(is, sequence); break;
				case 2: readRotateAction(is, sequence); break;
				case 3: readDelayAction(is, sequence); break;
				case 6: readSetFrameAction(is, sequence); break;
				case 4: readPlayFrameAction(is, sequence); break;
				case 7: readCollisionAction(is, sequence); break;
				case 5: readMoveToAction(is, sequence); break;
				default: break;
			}
		}
	}


	/** readGlideAction
	 * 
	 * Read a Glide Action
	 * @param is
	 * @param sequence
	 * @throws IOException
	 */
	private void readGlideAction(DataInputStream is, ActionSequence sequence) throws IOException {
		GlideAction action;
		float x, y, speed;
		boolean relative;
		
		x = is.readFloat();
		y = is.readFloat();
		speed = is.readFloat();
		relative = is.readBoolean();
		
		action = new GlideAction(sequence, x, y, speed, relative);
		sequence.addAction(action);
	}


	/** readRotateAction
	 * 
	 * Read a Rotate Action
	 * 
	 * @param is
	 * @param sequence
	 * @throws IOException
	 */
	private void readRotateAction(DataInputStream is, ActionSequence sequence) throws IOException {
		RotateAction action;
		float angle, speed, pivotX=0f, pivotY=0f;
		
		angle = is.readFloat();
		speed = is.readFloat();
		
		// When no pivot is stored, the pivot defaults to 0,0.
		if (this.sequence.type > 1) {
			pivotX = is.readFloat();
			pivotY = is.readFloat();
		}		
		
		action = new RotateAction(sequence, angle, speed, pivotX, pivotY);
		
		sequence.addAction(action);
	}


	/** readDelayAction
	 * 
	 * Read a Delay Action
	 * 
	 * @param is
	 * @param sequence
	 * @throws IOException
	 */
	private void readDelayAction(DataInputStream is, ActionSequence sequence) throws IOException {
		DelayAction action;
		int duration;
		
		duration = is.readInt();
		
		action = new DelayAction(sequence, duration);
		
		sequence.addAction(action);
	}
	
	
	/** readSetFrameAction
	 * 
	 * Read a Set Frame Action
	 * 
	 * @param is
	 * @param sequence
	 * @throws IOException
	 */
	private void readSetFrameAction(DataInputStream is, ActionSequence sequence) throws IOException {
		SetFrameAction action;
		int index;
		
		index = is.readInt();
		
		action = new SetFrameAction(sequence, index);
		
		sequence.addAction(action);
	}
	
	
	/** readPlayFrameAction
	 * 
	 * Read a Play Frame Action
	 * 
	 * @param is
	 * @param sequence
	 * @throws IOException
	 */
	private void readPlayFrameAction(DataInputStream is, ActionSequence sequence) throws IOException {
		PlayFrameAction action;
		int frame;
		boolean loop;
		
		frame = is.readInt();
		loop = is.readBoolean();
			
		action = new PlayFrameAction(sequence, frame, loop);
		
		sequence.addAction(action);
	}
	
	
	/** readMoveToAction
	 * 
	 * Read a Move To Action
	 * 
	 * @param is
	 * @param sequence
	 * @throws IOException
	 */
	private void readMoveToAction(DataInputStream is, ActionSequence sequence) throws IOException {
		MoveToAction action;
		float x, y;
		
		x = is.readFloat();
		y = is.readFloat();
		
		action = new MoveToAction(sequence, x, y);
		
		sequence.addAction(action);
	}
	
	
	/** readCollisionAction
	 * 
	 * Read a Collision Action
	 * 
	 * @param is
	 * @param sequence
	 * @throws IOException
	 */
	private void readCollisionAction(DataInputStream is, ActionSequence sequence) throws IOException {
		CollisionAction action;
		int left, top, right, bottom;
		
		// The file stores left, right, top, bottom in that order, unlike the translate component,
		// which uses left, top, right, bottom.
		left = is.readInt();
		right = is.readInt();
		top = is.readInt();
		bottom = is.readInt();
		// value is read but not used
		is.readInt();
				
		// The level's player is passed in, not the action sequence's.
		action = new CollisionAction(sequence, this.sequence.player, left, top, right, bottom);
		
		sequence.addAction(action);
	}
	
	
	/** readTranslateComponent
	 * 
	 * Read a Translate Component
	 * 
	 * @param is
	 * @param sprite
	 * @throws IOException
	 */
	private void readTranslateComponent(DataInputStream is, Sprite2 sprite) throws IOException {
		Effect c = sprite.findComponent(5);			
		TranslateEffect translate;
		float dx, dy;
		int left, right, top, bottom;
		
		if (c != null) {
			translate = (TranslateEffect)c;
		} else {
			translate = new TranslateEffect(sprite);
			sprite.addComponent(translate);
		}		

		dx = is.readFloat();
		dy = is.readFloat();
		
		// The order here is left, top, right, bottom, which differs from readCollisionAction.
		left = is.readInt();
		top = is.readInt();
		right = is.readInt();
		bottom = is.readInt();
		
		// value is read but not used
		is.readInt();
		
		translate.setSprite(this.sequence.player);
		translate.setArea(left, top, right, bottom);
		
		translate.setOffset(dx, dy);
	}


	/** readLayers
	 * 
	 * Read Layers data
	 * 
	 * @param is
	 * @throws IOException
	 */
	private void readLayers(DataInputStream is) throws IOException {
		sequence.layers.clear();

		int count = is.readInt();
		for (int i=0; i<count; i++) {
			readLayer(is);	
		}
	}

	
	/** readLayer
	 * 
	 * Read a single Layer, selected by its type
	 * 
	 * @param is
	 * @throws IOException
	 */
	private void readLayer(DataInputStream is) throws IOException {
		// Layer codes are 0 for a background group with an explicit size and 1 for an image layer.
		int type = is.readInt();
		
		switch(type) {
			case 0: readBackgroundLayer(is); break;
			case 1: readImageLayer(is); break;
			default: break;
		}
		
	}


	/** readBackgroundLayer
	 * 
	 * Read background layer data from file
	 * 
	 * @param is
	 * @throws IOException
	 */
	private void readBackgroundLayer(DataInputStream is) throws IOException {
		SpriteGroup group = new SpriteGroup();
		group.layer = is.readInt();
		group.setOffsetX(is.readInt());
		group.setOffsetY(is.readInt());
		readLayerSprites(is, group);
		sequence.layers.add(group);
	}

	/** readImageLayer
	 * 
	 * Read an Image Layer from file
	 * 
	 * @param is
	 * @throws IOException
	 */
	private void readImageLayer(DataInputStream is) throws IOException {
		LevelLayer layer = new LevelLayer();
		layer.layer = is.readInt();
		String resource = is.readUTF();
		
		// Layer sprites are read only after the image loads. A failed image aborts the level.
		if (layer.loadLevel(resource)) {
			readLayerSprites(is, layer);
			sequence.layers.add(layer);
		} else
			throw new IOException("Layer Read Error: Cannot read image " + resource);
	}
	

	
	/** readLayerSprites
	 * 
	 * Read the Sprites of a layer from file
	 * 
	 * @param is
	 * @param group
	 * @throws IOException
	 */
	private void readLayerSprites(DataInputStream is, SpriteGroup group) throws IOException {
		int count = is.readInt();
		for (int s=0; s<count; s++) {

			// Clone the template object
			int templateId = is.readInt();
			// The template id refers to a sprite from readSprites. The copy then gets its own
			// extras and components.
			Sprite2 template = findSpriteById(templateId);
			
			Sprite2 sprite = (Sprite2)template.copy();
			
			readSpriteExtras(is, sprite);
			readSpriteComponents(is, sprite);
			
			group.addChild(sprite);
		}
	}


	/** readSpriteExtras
	 * 
	 * Read Common Extra Properties of all Sprite from file
	 * 
	 * @param is
	 * @param sprite
	 * @throws IOException
	 */
	private void readSpriteExtras(DataInputStream is, Sprite2 sprite) throws IOException {
		
		// Dispatch uses the copy's type, so the casts below match the class the template was built
		// as.
		switch(sprite.getType()) {
			case 1: readSpriteCore(is, sprite); break;
			case 2: readScreenCore(is, (GameScreen)sprite); break;
			case 3001: readFadingCore(is, (FadingSprite)sprite); break;
			case 3003: readTimedCore(is, (TimedSprite)sprite); break;
			default: break;
		}
	
	}

	
	/** readScreenCore
	 * 
	 * Read Common Sprite Extras 
	 * 
	 * @param is
	 * @param sprite
	 * @throws IOException
	 */
	private void readScreenCore(DataInputStream is, GameScreen sprite) throws IOException {
		readSpriteCore(is, sprite);
	}
	
	

	/** readSpriteCore
	 * 
	 * Read Common Extra Properties of all Sprite from file
	 * 
	 * @param is
	 * @param sprite
	 * @throws IOException
	 */
	private void readSpriteCore(DataInputStream is, Sprite2 sprite) throws IOException {
		// Overrides the template's id and name and sets the copy's position, in the order id,
		// name, x, y.
		sprite.setId(is.readInt());
		sprite.setName(is.readUTF());
		sprite.setPosition(is.readFloat(), is.readFloat());
	}
	
	
	/** readFadingCore
	 * 
	 * Read Common Extra Properties of all Sprites from file
	 * 
	 * @param is
	 * @param sprite
	 * @throws IOException
	 */
	private void readFadingCore(DataInputStream is, FadingSprite sprite) throws IOException {
		readSpriteCore(is, sprite);
	}
	
	
	/** readTimedCore
	 * 
	 * Read Properties of the Timed Sprite from file
	 * 
	 * @param is
	 * @param sprite
	 * @throws IOException
	 */
	private void readTimedCore(DataInputStream is, TimedSprite sprite) throws IOException  {
		readSpriteCore(is, sprite);
		
		int stage = is.readInt();
		// Stored stages 1 to 7 are kept as they are. Any other value picks a random stage, and the
		// per-level quotas below count only these random picks.
		if (stage<1 || stage>7) {
			
			stage = GameUtil.randomInt(1, 7);
			if (stage==7) {
				
				// At most one random stage 7 per level. Further picks become 4.
				if (sequence.stage7Picks>=1)
					stage = 4;
				else
					sequence.stage7Picks ++;
				
			} else if (stage==1) {
				
				// At most two random stage 1 picks. For example, a third pick of 1 becomes 4
				// because stage1Picks is already 2.
				if (sequence.stage1Picks>=2)
					stage = 4;
				else
					sequence.stage1Picks ++;
			
			} else if (stage==2) {
				
				// At most three random stage 2 picks. Later ones become 4.
				if (sequence.stage2Picks>=3)
					stage = 4;
				else
					sequence.stage2Picks ++;
			}
			
		}
		sprite.setStage(stage);
	}

	
}
