/*
 * Adapts an EMF item property source for one target object to the property accessor and lookup
 * interfaces. Every descriptor handed out is wrapped in a PropertyDescriptorAdapter that shares
 * this adapter's editor registry and target, while the value operations forward to the source's
 * own descriptor for the feature. Default and feature-specific descriptor lookups work only when
 * the source also implements DefaultDescriptorSource or FeatureDescriptorSource; otherwise they
 * return null.
 */
package net.dalvavo.emf.edit.provider.swing;

import common.DefaultDescriptorSource;
import common.DefaultPropertyDescriptorProvider;
import common.FeatureDescriptorSource;
import common.PropertyAccessor;
import common.PropertyDescriptorLookup;
import common.PropertyItem;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.IItemPropertySource;

public class PropertySourceAdapter
    implements PropertyAccessor, PropertyDescriptorLookup, DefaultPropertyDescriptorProvider {

    protected PropertyEditorFactory.EditorFactoryRegistry editorRegistry;
    protected Object target;
    protected IItemPropertySource propertySource;

    public PropertySourceAdapter(
            Object target,
            IItemPropertySource propertySource) {
        this(null, target, propertySource);
    }

    public PropertySourceAdapter(
            PropertyEditorFactory.EditorFactoryRegistry editorRegistry,
            Object target,
            IItemPropertySource propertySource) {
        // The registry is stored as given and may be null, because PropertyDescriptorAdapter
        // substitutes its default registry for null.
        this.editorRegistry = editorRegistry;
        this.target = target;
        this.propertySource = propertySource;
    }

    @Override
    public Object getEditableValue() {
        return propertySource.getEditableValue(target);
    }

    @Override
    public List<PropertyItem> getPropertyDescriptors() {
        List<IItemPropertyDescriptor> list = propertySource.getPropertyDescriptors(target);
        // A null list from the source becomes an empty list, so callers never see null.
        if (list == null) {
            return Collections.emptyList();
        }
        // Guava's Lists.transform returns a lazy view: each get wraps the descriptor again, so
        // repeated access yields distinct adapter objects, and changes to the source list show
        // through.
        return Collections.unmodifiableList(
            Lists.transform(list,
                (IItemPropertyDescriptor p) -> wrap(p)));
    }

    @Override
    public PropertyItem getPropertyDescriptor(Object feature) {
        // Returns null when the source has no descriptor for the feature.
        IItemPropertyDescriptor desc = propertySource.getPropertyDescriptor(target, feature);
        if (desc != null) {
            return wrap(desc);
        }
        return null;
    }

    @Override
    public PropertyItem getDefaultPropertyDescriptor() {
        if (propertySource instanceof DefaultDescriptorSource) {
            IItemPropertyDescriptor desc =
                ((DefaultDescriptorSource) propertySource)
                .getDefaultDescriptor(target);
            if (desc != null) {
                return wrap(desc);
            }
        }
        return null;
    }

    @Override
    public PropertyItem findPropertyDescriptor(Object feature) {
        if (propertySource instanceof FeatureDescriptorSource) {
            IItemPropertyDescriptor desc =
                ((FeatureDescriptorSource) propertySource)
                .getFeatureDescriptor(target, feature);
            if (desc != null) {
                return wrap(desc);
            }
        }
        return null;
    }

    protected PropertyItem wrap(IItemPropertyDescriptor desc) {
        return new PropertyDescriptorAdapter(editorRegistry, target, desc);
    }

    @Override
    public Object getPropertyValue(Object feature) {
        // Precondition for this and the following value methods: the source must have a descriptor
        // for the feature. The descriptor is dereferenced directly, so an unknown feature raises
        // NullPointerException.
        return propertySource.getPropertyDescriptor(target, feature)
            .getPropertyValue(target);
    }

    @Override
    public boolean isPropertySet(Object feature) {
        return propertySource.getPropertyDescriptor(target, feature)
            .isPropertySet(target);
    }

    /**
     * Reports whether the descriptor allows setting the property on the target, under the same
     * precondition as the value methods.
     */
    public boolean isModifiable(Object feature) {
        IItemPropertyDescriptor desc = propertySource.getPropertyDescriptor(target, feature);
        return desc.canSetProperty(target);
    }

    @Override
    public void resetPropertyValue(Object feature) {
        propertySource.getPropertyDescriptor(target, feature)
            .resetPropertyValue(target);
    }

    @Override
    public void setPropertyValue(Object feature, Object value) {
        propertySource.getPropertyDescriptor(target, feature)
            .setPropertyValue(target, value);
    }
}
