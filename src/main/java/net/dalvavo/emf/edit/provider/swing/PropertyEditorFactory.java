/*
 * Declares editor creation for a single property, and the registry contract for choosing a
 * factory. A registry can map feature types and features to factories or predicates, and keeps a
 * priority-ordered list of predicate descriptors, each pairing a match test with a factory. How
 * findEditorFactory consults these sources is left to the implementation.
 */
package net.dalvavo.emf.edit.provider.swing;

import common.PropertyEditorResult;

import java.util.Collection;
import java.util.Map;

import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;

/**
 * Creates the editor of a property.
 */
public interface PropertyEditorFactory {

    PropertyEditorResult createResult(Object target, IItemPropertyDescriptor propertyDescriptor);

    /**
     * Finds the editor factory of a property.
     */
    interface EditorFactoryRegistry {

        /**
         * Every registry exposes the same shared instance, the one held by
         * PropertyEditorFactoryRegistry.
         */
        EditorFactoryRegistry DEFAULT = PropertyEditorFactoryRegistry.DEFAULT;

        PropertyEditorFactory findEditorFactory(Object target, IItemPropertyDescriptor propertyDescriptor);

        /** Factories, FactoryHolders or TypePredicates by feature type. */
        Map<Object, Object> getTypeEditors();

        /** Factories, FactoryHolders or ValuePredicates by feature. */
        Map<Object, Object> getFeatureEditors();

        /**
         * The priority-sorted list that insertSorted keeps in order; it is a raw Collection, so
         * its elements are not typed.
         */
        PredicateList getPredicateDescriptors();
    }

    /**
     * Predicate descriptors, kept in ascending priority.
     */
    @SuppressWarnings("rawtypes")
    interface PredicateList extends Collection {

        /**
         * Returns false for a descriptor already in the list.
         */
        boolean insertSorted(PredicateDescriptor predicate);
    }

    /**
     * A factory for the properties that it matches.
     */
    interface PredicateDescriptor {

        /**
         * The sort key for PredicateList.insertSorted, which keeps the list in ascending order of
         * it.
         */
        int getPriority();

        boolean matches(Object target, IItemPropertyDescriptor propertyDescriptor);

        PropertyEditorFactory getEditorFactory();
    }

    interface FactoryHolder {

        PropertyEditorFactory getEditorFactory();
    }

    /**
     * Matches features.
     */
    interface ValuePredicate extends FactoryHolder {

        boolean matches(Object value);
    }

    /**
     * Matches feature types.
     */
    interface TypePredicate extends FactoryHolder {

        boolean matches(Object type);
    }
}
