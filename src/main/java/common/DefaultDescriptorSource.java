/*
 * Declares how an item provider returns the EMF property descriptor that represents a whole
 * object.
 */
package common;

import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;

/**
 * An item provider that names the descriptor standing for its object.
 */
public interface DefaultDescriptorSource {

    IItemPropertyDescriptor getDefaultDescriptor(Object target);
}
