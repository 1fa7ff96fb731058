/*
 * Declares lookup of the PropertyItem that describes one feature of an object.
 */
package common;

public interface PropertyDescriptorLookup {

    /**
     * The descriptor of the given feature, or null.
     */
    PropertyItem findPropertyDescriptor(Object feature);
}
