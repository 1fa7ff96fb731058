/*
 * Declares access to the PropertyItem that represents an object as a whole.
 */
package common;

public interface DefaultPropertyDescriptorProvider {

    /**
     * The descriptor of the property that stands for the object, or null.
     */
    PropertyItem getDefaultPropertyDescriptor();
}
