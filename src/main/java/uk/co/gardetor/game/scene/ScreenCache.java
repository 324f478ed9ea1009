/*
 * SpriteAsset subclass that adds no members or behaviour of its own.
 */
package uk.co.gardetor.game.scene;

public class ScreenCache extends SpriteAsset {

}
