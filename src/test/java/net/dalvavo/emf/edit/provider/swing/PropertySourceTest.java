/*
 * Tests property sources over a node. The transactional source returns values wrapped as property
 * sources. Writes go through the domain's command stack and can be undone; a write inside
 * runExclusive leaves the model unchanged. A reset unsets the feature. DescribedItems implements
 * the default-descriptor and feature-descriptor interfaces, and the tests check that lookups
 * return its descriptors and return null when the item provider implements neither interface.
 */
package net.dalvavo.emf.edit.provider.swing;

import static example.TreeViewExample.NAME;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.DefaultDescriptorSource;
import common.FeatureDescriptorSource;
import common.PropertyItem;
import common.PropertySource;

import example.TreeViewExample;

import java.util.stream.Collectors;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.provider.ReflectiveItemProvider;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.eclipse.emf.transaction.impl.TransactionalEditingDomainImpl;
import org.junit.jupiter.api.Test;

class PropertySourceTest {

    /** An item provider that names its default descriptor and finds descriptors by feature. */
    static class DescribedItems extends ReflectiveItemProvider implements DefaultDescriptorSource, FeatureDescriptorSource {

        DescribedItems() {
            super(new ReflectiveItemProviderAdapterFactory());
        }

        @Override
        public IItemPropertyDescriptor getDefaultDescriptor(Object target) {
            // getPropertyDescriptor from the reflective item provider finds the descriptor whose
            // feature is the given one; here it is always the name feature.
            return getPropertyDescriptor(target, NAME);
        }

        @Override
        public IItemPropertyDescriptor getFeatureDescriptor(Object target, Object feature) {
            return getPropertyDescriptor(target, feature);
        }
    }

    static Object value(PropertySource source, Object id) {
        Object wrapper = source.getPropertyValue(id);
        // The value comes back wrapped, so the wrapper is asked for its editable value to get the
        // plain string.
        return ((IItemPropertySource) wrapper).getEditableValue(wrapper);
    }

    @Test
    void readsAndWritesPropertiesThroughTheDomain() throws Exception {
        TransactionalEditingDomainImpl domain = new TransactionalEditingDomainImpl(TreeViewExample.createAdapterFactory());
        EObject fruits = TreeViewExample.createResource(domain).getContents().get(0);
        PropertySource source = new TransactionalContentProvider(domain, domain.getAdapterFactory()).getPropertySource(fruits);

        assertTrue(source.getPropertyDescriptors().stream()
            .map(item -> ((PropertyDescriptorAdapter) item).getFeature()).collect(Collectors.toList()).contains(NAME));
        assertEquals("Fruits", value(source, NAME));

        source.setPropertyValue(NAME, "Berries");
        assertEquals("Berries", fruits.eGet(NAME));
        // Undo restores the old name, so the write ran as a command on the domain's stack.
        domain.getCommandStack().undo();
        assertEquals("Fruits", fruits.eGet(NAME));

        // runExclusive gives read-only access, and the test expects the write made there to leave
        // the name unchanged.
        domain.runExclusive(() -> source.setPropertyValue(NAME, "Berries"));
        assertEquals("Fruits", fruits.eGet(NAME));

        source.resetPropertyValue(NAME);
        assertFalse(source.isPropertySet(NAME));
        // After a reset the attribute is unset, and a String attribute with no default reads as
        // null.
        assertNull(fruits.eGet(NAME));
        // A plain PropertySourceAdapter outside the transactional wrapper reports the name as
        // modifiable.
        assertTrue(new PropertySourceAdapter(fruits, new DescribedItems()).isModifiable(NAME));
    }

    @Test
    void defaultAndFeatureDescriptorsComeFromItemProviders() {
        TransactionalEditingDomainImpl domain = new TransactionalEditingDomainImpl(TreeViewExample.createAdapterFactory());
        EObject fruits = TreeViewExample.createResource(domain).getContents().get(0);
        TransactionalPropertySource described = new TransactionalPropertySource(domain,
            new PropertySourceAdapter(fruits, new DescribedItems()));
        PropertyItem byDefault = described.getDefaultPropertyDescriptor();
        assertEquals(NAME, ((PropertyDescriptorAdapter) byDefault).getFeature());
        // The ids are compared, not the objects, because the two lookups need not return the same
        // descriptor instance.
        assertEquals(byDefault.getId(), described.findPropertyDescriptor(NAME).getId());

        TransactionalPropertySource plain = (TransactionalPropertySource)
            new TransactionalContentProvider(domain, domain.getAdapterFactory()).getPropertySource(fruits);
        // The reflective item provider used by the domain's factory implements neither descriptor
        // interface, so both lookups return null.
        assertNull(plain.getDefaultPropertyDescriptor());
        assertNull(plain.findPropertyDescriptor(NAME));
    }
}
