/*
 * Declares a Component subtype that adds no members of its own.
 */
package uk.co.gardetor.game.scene;

public class SpriteAsset extends Component {
}
