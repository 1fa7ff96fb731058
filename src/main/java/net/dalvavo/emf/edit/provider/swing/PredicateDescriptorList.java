/*
 * Keeps predicate descriptors in a list ordered by ascending priority and rejects duplicates. It
 * is exposed as a collection whose add goes through the sorted insert, and iteration and size come
 * straight from the backing list, so callers see the lowest priority first.
 */
package net.dalvavo.emf.edit.provider.swing;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class PredicateDescriptorList
    extends AbstractCollection
    implements PropertyEditorFactory.PredicateList {

    protected final List<PropertyEditorFactory.PredicateDescriptor> predicateDescriptors = new ArrayList<>();

    public PredicateDescriptorList() {
    }

    @Override
    public Iterator<PropertyEditorFactory.PredicateDescriptor> iterator() {
        return predicateDescriptors.iterator();
    }

    @Override
    public int size() {
        return predicateDescriptors.size();
    }

    @Override
    public boolean insertSorted(PropertyEditorFactory.PredicateDescriptor predicate) {
        Objects.requireNonNull(predicate, "predicateDescriptor");
        // Duplicates are detected with equals, and a rejected descriptor leaves the list
        // unchanged.
        if (predicateDescriptors.contains(predicate)) {
            return false;
        }
        // If no entry passes the check, insertAt stays 0 and the new descriptor goes first. Equal
        // priorities go after existing ones: with priorities [1, 3, 3, 5] and a new 3, index 3
        // (priority 5) fails and index 2 passes, so the new entry lands at index 3.
        int insertAt = 0;
        int i = predicateDescriptors.size();
        // scan from the end and insert after the last entry whose priority is not higher
        while (i-- > 0) {
            PropertyEditorFactory.PredicateDescriptor curr = predicateDescriptors.get(i);
            if (predicate.getPriority() >= curr.getPriority()) {
                insertAt = i + 1;
                break;
            }
        }
        predicateDescriptors.add(insertAt, predicate);
        return true;
    }

    @Override
    public boolean remove(Object predicate) {
        return predicateDescriptors.remove(predicate);
    }

    @Override
    public boolean add(Object predicate) {
        // A non-descriptor argument fails the cast with ClassCastException, and null fails in
        // insertSorted's requireNonNull.
        return insertSorted((PropertyEditorFactory.PredicateDescriptor) predicate);
    }
}
