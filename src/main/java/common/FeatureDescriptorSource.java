/*
 * Declares lookup of the EMF property descriptor for one feature of a target object.
 */
package common;

import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;

/**
 * An item provider that finds the descriptor of a feature.
 */
public interface FeatureDescriptorSource {

    IItemPropertyDescriptor getFeatureDescriptor(Object target, Object feature);
}
