package uk.co.gardetor.game.scene;

import java.util.ArrayList;

import uk.co.gardetor.game.scene.effect.Effect;

/** Entity has a set of properties all game objects posses,
 *  like Id, configurable flags and similar stuff. Declared abstract to prevent direct use.
 *
 */
abstract public class Entity {

	protected ArrayList children = new ArrayList();
	
	/** Name helps to identify the object. */
	private String 		name 		= "";
	private Integer 	id			= 0;
	/** You know they're like boolean flags but each flag takes a bit of 32-bit integer. */
	private int 		flags		= 0;
	public int priority = 0;
		
	@Override
	public Object clone() {
		return copy();
	}

	public Entity() {
		setActive( true );
	}
	
	public void setName( String name ) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public void setId( int newid ) {
		id = newid;
	}
	
	public Integer getId() {
		return id;
	}

	public void reset() {
		
	}
	
	/**
	 * Replaces the whole flag word, not just bit 1. Activating clears every other flag, and
	 * deactivating clears all of them.
	 */
	public void setActive( boolean active ) {
		if ( active )
			setFlags( 1 );
		else
			setFlags( 0 );
	}
	
	public final boolean isActive() {
		return hasFlags( 1 );
	}
	
	public void setFlags( int newFlags ) {
		flags = newFlags;
	}
	
	/** Sets the bits of the given mask. */
	public void addFlags( int flag ) {
		flags |= flag;
	}
	
	/** Clears the bits of the given mask. */
	public void removeFlags( int flag ) {
		flags &= ~flag;
	}
	
	public final int getFlags() {
		return flags;
	}

	/** checks for inclusion of bits given by the mask stored in a flag. */
	public final boolean hasFlags( int flag ) {
		// True only when every bit of the mask is set; a mask of 0 always gives true.
		return ( ( flags & flag ) == flag );
	}
	
	/** Custom loaders for different entities. */
	public StreamLoader getLoader() {
		return null;
	}
	
	/** Extensible system of effects attached to the entity. */
	public void addComponent( Effect component ) {
		children.add( component );
	}
	
	public void removeComponent( Effect component ) {
		children.remove( component );
	}
	
	/**
	 * Returns the first component of that type, or null if there is none.
	 */
	public Effect findComponent( int type ) {
		for( int i=0; i<children.size(); i++ ) {
			Effect comp = (Effect) children.get(i);
			if ( comp.getType() == type ) return comp;
		}
		return null;
	}
	
	/** Updates all components. */
	public void update( long elapsed ) {
		// Size is read once, so components added during this pass are not updated until the next
		// one.
		int len = children.size();
		for(int i=0; i<len; i++) {
			((Effect) children.get(i)).update(elapsed);
		}
	}
	
	/** Override this method to provide valid results - a copy of the instance. */
	public Entity copy() {
		return null;
	}
	
	/**
	 * Fields are copied first, then components, so overrides of copyComponents see the copied
	 * fields.
	 */
	public final void copyFrom( Entity source ) {
		copyFields( source );
		copyComponents( source );
	}
	
	/** Implement copying of all primitive data types (non-components). */
	protected void copyFields( Entity source ) {
		name 		= source.name;
		id	 		= source.id;
		flags		= source.flags;
		priority	= source.priority;
	}
	
	/** Implement copying of all components defining the entity. */
	protected void copyComponents( Entity source ) {
		// Drops this entity's own components and rebuilds each source component with createCopy
		// bound to this entity.
		this.children.clear();
		int len = source.children.size();
		for (int i=0; i<len; i++) {
			Effect effect = (Effect) source.children.get(i);
			this.addComponent( effect.createCopy( this ) );
		}
	}
	
	/**
	 * Disposes every component and sets children to null. A second release is skipped, but adding,
	 * finding or updating components afterwards throws.
	 */
	public void release() {
		if (children != null) {
			int len = children.size();
			for (int i=0; i<len; i++) {
				Effect effect = (Effect) children.get(i);
				effect.dispose();
			}
			children.clear();
			children = null;
		}
	}
}
