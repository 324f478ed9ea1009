package uk.co.gardetor.game.parachute;

import java.util.ArrayList;

import uk.co.gardetor.game.scene.Sprite2;

public class SpriteSequence 
{

	public Sprite2 player;
	public ArrayList layers;
	int type;
	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	String name;
	int id;
	int stage7Picks;
	int stage1Picks;
	int stage2Picks;
	ArrayList templates;
	
	
	public SpriteSequence()
	{
		this.stage7Picks = 0;
		this.stage1Picks = 0;
		this.stage2Picks = 0;
		this.templates = new ArrayList(50);
		this.layers = new ArrayList(5);
	}
	
	/**
	 * Templates are released and layers disposed before the lists are cleared, so the sequence can be
	 * reused. The player field is left untouched.
	 */
	public void reset()
	{
		this.name = "";
		this.id = 0;
		this.stage7Picks = 0;
		this.stage1Picks = 0;
		this.stage2Picks = 0;
		int size = this.templates.size();
		for (int i = 0; i < size; i++) 
			((Sprite2) templates.get(i)).release();
		this.templates.clear();
		size = this.layers.size();
		for (int j = 0; j < size; j++)
			((SpriteGroup) this.layers.get(j)).release();
		this.layers.clear();
	}
	
}
