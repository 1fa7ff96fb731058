/*
 * Looks up a PropertyEditorFactory for a target and its EMF property descriptor in stages: the
 * feature map, then the map for the feature's type, then priority-ordered predicate descriptors,
 * and finally an optional delegate registry. The two maps are shared mutable state: they hold
 * direct entries keyed by feature or type as well as predicate entries, and lookups write matches
 * and misses back into them as a cache. The shared DEFAULT instance is filled during class
 * initialisation with descriptors found through ServiceLoader.
 */
package net.dalvavo.emf.edit.provider.swing;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ServiceLoader;

import net.dalvavo.emf.common.ecore.EClassHelper;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;

/**
 * A registry of {@link PropertyEditorFactory}
 */
public class PropertyEditorFactoryRegistry implements PropertyEditorFactory.EditorFactoryRegistry {

    /**
     * DEFAULT has no delegate, so its lookups end with null. It is assigned before the static
     * block below runs, so that block can fill its descriptor list.
     */
    static final PropertyEditorFactory.EditorFactoryRegistry DEFAULT = new PropertyEditorFactoryRegistry();

    static {
        PropertyEditorFactory.PredicateList descriptors = DEFAULT.getPredicateDescriptors();
        // ServiceLoader instantiates every provider registered for PredicateDescriptor on the
        // class path, and insertSorted drops any that are equal to one already present.
        for (PropertyEditorFactory.PredicateDescriptor desc: ServiceLoader.load(PropertyEditorFactory.PredicateDescriptor.class)) {
            descriptors.insertSorted(desc);
        }
    }

    /**
     * Values may be factories, factory holders, value or type predicates, or null for a cached
     * miss. LinkedHashMap keeps insertion order, so predicates are tried in the order they were
     * added.
     */
    protected Map<Object, Object> featureEditors;
    protected Map<Object, Object> typeEditors;
    protected PropertyEditorFactory.PredicateList descriptors;
    protected PropertyEditorFactory.EditorFactoryRegistry delegate;

    public PropertyEditorFactoryRegistry() {
        this(null);
    }

    public PropertyEditorFactoryRegistry(PropertyEditorFactory.EditorFactoryRegistry delegate) {
        featureEditors = new LinkedHashMap<>();
        typeEditors = new LinkedHashMap<>();
        descriptors = new PredicateDescriptorList();
        this.delegate = delegate;
    }

    @Override
    public PropertyEditorFactory findEditorFactory(
            Object target,
            IItemPropertyDescriptor propertyDescriptor) {

        // feature-specific search first
        Object feature = resolveFeature(target, propertyDescriptor);
        if (feature != null) {
            Map<Object, Object> featureEditors = getFeatureEditors();
            // A cached miss (a null under the key) skips the predicates and falls through to the
            // later searches.
            boolean predicateTried = false;
            // toEditorFactory yields null for a value that is neither a factory nor a holder of
            // one, including a cached null, so only those two kinds return here.
            PropertyEditorFactory cached = toEditorFactory(featureEditors.get(feature));
            if (cached != null) {
                return cached;
            }
            // A key already present, even one mapped to null, skips the predicate scan. Otherwise
            // every value is visited, and direct factories stored under other keys are passed over
            // by the instanceof check.
            for (Object e: featureEditors.containsKey(feature) ? Collections.emptySet() : featureEditors.values()) {
                if (e instanceof PropertyEditorFactory.ValuePredicate) {
                    PropertyEditorFactory.ValuePredicate predicate = (PropertyEditorFactory.ValuePredicate) e;
                    if (predicate.matches(feature)) {
                        // The put adds a new key while the values view is being iterated.
                        // Returning right after it keeps the loop from continuing over the changed
                        // map.
                        featureEditors.put(feature, e);
                        return predicate.getEditorFactory();
                    }
                    predicateTried = true;
                }
            }
            // A miss is cached only if at least one predicate was tried. With no predicates
            // present nothing is stored, so a predicate added later is still consulted for this
            // feature.
            if (predicateTried && isCachingEnabled()) {
                // do not search the loop again
                featureEditors.put(feature, null);
            }
        }

        // type-specific search afterwards
        Object featureType = resolveFeatureType(target, propertyDescriptor);
        // Only EStructuralFeature features yield a type; for any other feature this stage is
        // skipped.
        if (featureType != null) {
            Map<Object, Object> typeEditors = getTypeEditors();
            boolean predicateTried = false;
            PropertyEditorFactory cached = toEditorFactory(typeEditors.get(featureType));
            if (cached != null) {
                return cached;
            }
            for (Object e: typeEditors.containsKey(featureType) ? Collections.emptySet() : typeEditors.values()) {
                if (e instanceof PropertyEditorFactory.TypePredicate) {
                    PropertyEditorFactory.TypePredicate predicate = (PropertyEditorFactory.TypePredicate) e;
                    if (predicate.matches(featureType)) {
                        typeEditors.put(featureType, e);
                        return predicate.getEditorFactory();
                    }
                    predicateTried = true;
                }
            }
            if (predicateTried && isCachingEnabled()) {
                // do not search the loop again
                typeEditors.put(featureType, null);
            }
        }

        // predicate-based search finally
        for (Object element: descriptors) {
            PropertyEditorFactory.PredicateDescriptor predicate = (PropertyEditorFactory.PredicateDescriptor) element;
            if (predicate.matches(target, propertyDescriptor)) {
                return predicate.getEditorFactory();
            }
        }

        // The delegate is consulted only after every local stage has failed.
        if (delegate != null) {
            return delegate.findEditorFactory(target, propertyDescriptor);
        }

        return null;
    }

    @Override
    public Map<Object, Object> getTypeEditors() {
        return typeEditors;
    }

    @Override
    public Map<Object, Object> getFeatureEditors() {
        return featureEditors;
    }

    @Override
    public PropertyEditorFactory.PredicateList getPredicateDescriptors() {
        return descriptors;
    }

    protected Object resolveFeature(
            Object target,
            IItemPropertyDescriptor propertyDescriptor) {
        return propertyDescriptor.getFeature(target);
    }

    /**
     * Goes through resolveFeature, so overriding that one method changes both the feature stage
     * and the type stage.
     */
    protected Object resolveFeatureType(
            Object target,
            IItemPropertyDescriptor propertyDescriptor) {
        Object feature  = resolveFeature(target, propertyDescriptor);
        if (feature instanceof EStructuralFeature) {
            return ((EStructuralFeature) feature).getEType();
        }
        return null;
    }

    /**
     * A holder is unwrapped one level, and a holder whose factory is null gives null.
     */
    protected PropertyEditorFactory toEditorFactory(Object value) {
        if (value instanceof PropertyEditorFactory.FactoryHolder) {
            value = ((PropertyEditorFactory.FactoryHolder) value).getEditorFactory();
        }
        if (value instanceof PropertyEditorFactory) {
            return (PropertyEditorFactory) value;
        }
        return null;
    }

    /**
     * Returning false stops misses from being cached. Successful predicate matches are still
     * stored.
     */
    protected boolean isCachingEnabled() {
        return true;
    }

    /**
     * Matches any type that is an EClass for which EClassHelper.isAssignable(eClass, type) holds,
     * and supplies the fixed factory.
     */
    public static class EClassPredicate implements PropertyEditorFactory.TypePredicate {

        protected EClass eClass;
        protected PropertyEditorFactory factory;

        public EClassPredicate(EClass eClass, PropertyEditorFactory factory) {
            this.eClass = eClass;
            this.factory = factory;
        }

        @Override
        public boolean matches(Object type) {
            return type instanceof EClass && EClassHelper.isAssignable(eClass, (EClass) type);
        }

        @Override
        public PropertyEditorFactory getEditorFactory() {
            return factory;
        }
    }
}
