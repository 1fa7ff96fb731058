/*
 * Tests how PropertyEditorFactoryRegistry chooses an editor factory for an object's property. The
 * order it checks is the exact feature entry, value predicates, the exact type entry, type
 * predicates, predicate descriptors by priority, and last a delegate registry. Each factory made
 * by factory() returns its own result object, so assertSame shows which factory was chosen.
 * Further tests check that later changes to the registry are seen after a lookup, that
 * EClassPredicate accepts subtypes, that the descriptor list keeps priority order without equal
 * duplicates, and that descriptors listed as services appear in the default registry.
 */
package net.dalvavo.emf.edit.provider.swing;

import static example.TreeViewExample.NAME;
import static example.TreeViewExample.NODE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.PropertyEditorResult;

import example.TreeViewExample;

import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.junit.jupiter.api.Test;

public class PropertyEditorFactoryRegistryTest {

    /** Matches one feature or type. */
    static class Match implements PropertyEditorFactory.ValuePredicate, PropertyEditorFactory.TypePredicate {

        final Object accepted;
        final PropertyEditorFactory factory;

        Match(Object accepted, PropertyEditorFactory factory) {
            this.accepted = accepted;
            this.factory = factory;
        }

        @Override
        public boolean matches(Object value) {
            // accepted must not be null; it is compared with the feature or type the registry
            // passes in.
            return accepted.equals(value);
        }

        @Override
        public PropertyEditorFactory getEditorFactory() {
            return factory;
        }
    }

    /** Matches every property; equal by name. Listed in META-INF/services. */
    public static class Described implements PropertyEditorFactory.PredicateDescriptor {

        final String name;
        final int priority;
        final PropertyEditorFactory factory;

        /**
         * ServiceLoader needs a public no-argument constructor. The name "service" is what the
         * default-registry test compares against.
         */
        public Described() {
            this("service", 0, null);
        }

        Described(String name, int priority, PropertyEditorFactory factory) {
            this.name = name;
            this.priority = priority;
            this.factory = factory;
        }

        /**
         * Lower values are searched first: priority 1 wins over 9, and the sorted list runs 1, 5,
         * 5, 9.
         */
        @Override
        public int getPriority() {
            return priority;
        }

        @Override
        public boolean matches(Object target, IItemPropertyDescriptor propertyDescriptor) {
            return true;
        }

        @Override
        public PropertyEditorFactory getEditorFactory() {
            return factory;
        }

        /**
         * Equality and hash use the name only, so a new instance with the same name can remove a
         * stored one, and insertSorted refuses it as a duplicate.
         */
        @Override
        public boolean equals(Object other) {
            return other instanceof Described && ((Described) other).name.equals(name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }
    }

    static PropertyEditorFactory factory() {
        // A new result per factory lets identity checks tell factories apart. The returned factory
        // gives back this same result on every call, for any arguments.
        PropertyEditorResult result = new PropertyEditorResult() { };
        return (target, descriptor) -> result;
    }

    static final EObject NODE_OBJECT = TreeViewExample.node("a");
    /**
     * Shared fixture: the descriptor of the name feature of one node object.
     */
    static final IItemPropertyDescriptor NAME_DESCRIPTOR =
        new ItemPropertyDescriptor(new ReflectiveItemProviderAdapterFactory(), "name", "", NAME);

    static void assertFound(PropertyEditorFactory expected, PropertyEditorFactoryRegistry registry) {
        // Looking up twice means a second lookup, which may be answered from any cached result,
        // must agree with the first.
        assertSame(expected, registry.findEditorFactory(NODE_OBJECT, NAME_DESCRIPTOR));
        assertSame(expected, registry.findEditorFactory(NODE_OBJECT, NAME_DESCRIPTOR));
    }

    @Test
    void createsTheEditorOfTheFactoryFound() {
        PropertyEditorFactoryRegistry registry = new PropertyEditorFactoryRegistry();
        PropertyEditorFactory factory = factory();
        registry.getFeatureEditors().put(NAME, factory);
        // The factory returns the same result whatever its arguments, so identity shows the
        // adapter created its editor through that factory.
        assertSame(factory.createResult(null, null),
            new PropertyDescriptorAdapter(registry, NODE_OBJECT, NAME_DESCRIPTOR).createPropertyEditor());
    }

    @Test
    void searchesFeatureTypeDescriptorsThenDelegate() {
        // Every source holds a different factory. Each step removes the current winner, which
        // shows the next source in the search order.
        PropertyEditorFactory byFeature = factory(), byValue = factory(), byType = factory(), byTypePredicate = factory();
        PropertyEditorFactory first = factory(), second = factory(), delegated = factory();
        PropertyEditorFactoryRegistry delegate = new PropertyEditorFactoryRegistry();
        delegate.getFeatureEditors().put(NAME, delegated);
        PropertyEditorFactoryRegistry registry = new PropertyEditorFactoryRegistry(delegate);
        registry.getFeatureEditors().put(NAME, byFeature);
        registry.getFeatureEditors().put("value", new Match(NAME, byValue));
        registry.getTypeEditors().put(EcorePackage.Literals.ESTRING, byType);
        registry.getTypeEditors().put("type", new Match(EcorePackage.Literals.ESTRING, byTypePredicate));
        registry.getPredicateDescriptors().add(new Described("second", 9, second));
        // Added after the priority-9 descriptor, yet found first, so the list orders by priority
        // and not by insertion.
        registry.getPredicateDescriptors().add(new Described("first", 1, first));

        assertFound(byFeature, registry);
        registry.getFeatureEditors().remove(NAME);
        assertFound(byValue, registry);
        registry.getFeatureEditors().clear();
        assertFound(byType, registry);
        registry.getTypeEditors().remove(EcorePackage.Literals.ESTRING);
        assertFound(byTypePredicate, registry);
        registry.getTypeEditors().clear();
        assertFound(first, registry);
        // Removal works with a new instance because equality is by name.
        registry.getPredicateDescriptors().remove(new Described("first", 1, first));
        assertFound(second, registry);
        registry.getPredicateDescriptors().clear();
        // With every local source empty, only the delegate's feature entry is left to answer.
        assertFound(delegated, registry);
    }

    @Test
    void cachedMissFallsThroughToLaterSearches() {
        PropertyEditorFactory byType = factory(), described = factory();
        PropertyEditorFactoryRegistry registry = new PropertyEditorFactoryRegistry();
        // This value predicate never matches the name feature, so the feature stage always misses
        // here.
        registry.getFeatureEditors().put("value", new Match("other feature", factory()));
        registry.getTypeEditors().put(EcorePackage.Literals.ESTRING, byType);
        assertFound(byType, registry);
        registry.getTypeEditors().put("type", new Match("other type", factory()));
        // After the first lookup the winning type entry is removed and a non-matching type
        // predicate and a descriptor are added. The second search must see all of these changes
        // and reach the descriptor.
        registry.getTypeEditors().remove(EcorePackage.Literals.ESTRING);
        registry.getPredicateDescriptors().add(new Described("described", 0, described));
        assertFound(described, registry);
    }

    @Test
    void eClassPredicateMatchesSubclassesOnly() {
        EClass special = EcoreFactory.eINSTANCE.createEClass();
        // special has NODE as a supertype, so it is a subclass of NODE.
        special.getESuperTypes().add(NODE);
        PropertyEditorFactoryRegistry.EClassPredicate predicate = new PropertyEditorFactoryRegistry.EClassPredicate(NODE, factory());
        assertTrue(predicate.matches(NODE));
        assertTrue(predicate.matches(special));
        assertFalse(predicate.matches(EcorePackage.Literals.EPACKAGE));
        // EPACKAGE is an unrelated class, and ESTRING is a data type rather than a class, so
        // neither matches.
        assertFalse(predicate.matches(EcorePackage.Literals.ESTRING));
        // EObject's class matches special even though special does not list it as a supertype.
        assertTrue(new PropertyEditorFactoryRegistry.EClassPredicate(EcorePackage.Literals.EOBJECT, null).matches(special));
    }

    @Test
    void descriptorsStaySortedWithoutEqualDuplicates() {
        PredicateDescriptorList list = new PredicateDescriptorList();
        list.add(new Described("c", 9, null));
        list.add(new Described("a", 5, null));
        list.add(new Described("b", 5, null));
        // Inserted in order c, a, b, d. The expected order d a b c sorts by ascending priority,
        // and a and b, both priority 5, keep their insertion order.
        list.add(new Described("d", 1, null));
        // A same-name descriptor is refused and false is returned, whatever its position in the
        // list.
        assertFalse(list.insertSorted(new Described("a", 5, null)));
        assertFalse(list.insertSorted(new Described("b", 5, null)));
        assertEquals("d a b c", StreamSupport.stream(list.spliterator(), false)
            .map(d -> ((Described) d).name).collect(Collectors.joining(" ")));
    }

    @Test
    void serviceDescriptorsAreInTheDefaultRegistry() {
        // Found through equality by name with the instance the service listing creates.
        assertTrue(PropertyEditorFactory.EditorFactoryRegistry.DEFAULT.getPredicateDescriptors()
            .contains(new Described()));
    }
}
