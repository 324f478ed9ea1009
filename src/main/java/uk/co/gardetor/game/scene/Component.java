/*
 * Empty abstract subclass of ComponentBase that declares no members of its own.
 */
package uk.co.gardetor.game.scene;

abstract public class Component extends ComponentBase {
}
