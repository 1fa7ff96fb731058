/*
 * Extends PropertySource with lookup of a single property descriptor by id.
 */
package common;

public interface PropertyAccessor extends PropertySource {

    PropertyItem getPropertyDescriptor(Object id);
}
