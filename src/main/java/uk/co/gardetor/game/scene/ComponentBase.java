/*
 * Empty abstract base class with no fields or methods.
 */
package uk.co.gardetor.game.scene;

abstract public class ComponentBase {
}
