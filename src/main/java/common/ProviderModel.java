/*
 * Adds a root input object to an ItemSource; AdapterProviderModel implements it.
 */
package common;

/**
 * An item source with a root input.
 */
public interface ProviderModel extends ItemSource {

    Object getInput();
}
