/*
 * Declares id-keyed reading, setting and resetting of one object's properties, alongside the list
 * of its descriptors and its editable value.
 */
package common;

import java.util.List;

/**
 * The properties of one object, by id.
 */
public interface PropertySource {

    boolean isPropertySet(Object id);

    Object getEditableValue();

    List<PropertyItem> getPropertyDescriptors();

    Object getPropertyValue(Object id);

    void resetPropertyValue(Object id);

    void setPropertyValue(Object id, Object value);
}
