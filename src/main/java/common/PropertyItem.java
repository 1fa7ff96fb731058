/*
 * Declares a property by its id, the key that PropertySource methods take.
 */
package common;

/**
 * One property of an object.
 */
public interface PropertyItem {

    Object getId();
}
