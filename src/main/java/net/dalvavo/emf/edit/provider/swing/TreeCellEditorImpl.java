/*
 * Extends Swing's DefaultTreeCellEditor to edit EMF objects in place. getTreeCellEditorComponent
 * records the item and fills the field from its label feature through getEditText; when editing
 * stops, a listener passes the field's value to setEditText, which writes it through the item's
 * property descriptor. getEditText and setEditText are the hooks that subclasses wrap, and both
 * find the feature again through getLabelFeature on every call.
 */
package net.dalvavo.emf.edit.provider.swing;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.IItemPropertySource;

/**
 * Tree editor that edits an item's label feature, the first single-valued String attribute of its
 * class. Stopping writes the text through the item's property descriptor, so it runs as a command
 * on the item's editing domain.
 */
public class TreeCellEditorImpl extends DefaultTreeCellEditor {

    protected final AdapterFactory adapterFactory;
    /**
     * Set on each editor request and read when editing stops, so the write goes to the item last
     * handed to the editor.
     */
    protected Object editedItem;

    public TreeCellEditorImpl(JTree tree, DefaultTreeCellRenderer renderer, AdapterFactory adapterFactory) {
        super(tree, renderer);
        this.adapterFactory = adapterFactory;
        // Enter stops the text field's editor without calling this one, so the text is written
        // when any stop is reported.
        addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                // getCellEditorValue is the field's current value, typed as Object; for an item
                // with no label feature, setEditText ignores it.
                setEditText(editedItem, getCellEditorValue());
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }
        });
    }

    /**
     * The field shows the label feature's value; an item without one shows as the tree shows it.
     */
    @Override
    public Component getTreeCellEditorComponent(JTree tree, Object value,
            boolean isSelected, boolean expanded, boolean leaf, int row) {
        editedItem = value;
        // An item with no label feature is passed through unchanged, so the field shows whatever
        // text the tree gives that value.
        Object text = getLabelFeature(value) != null ? getEditText(value) : value;
        return super.getTreeCellEditorComponent(tree, text, isSelected, expanded, leaf, row);
    }

    protected EAttribute getLabelFeature(Object item) {
        if (item instanceof EObject) {
            for (EAttribute attribute : ((EObject) item).eClass().getEAllAttributes()) {
                // The first match in getEAllAttributes order wins; e.g. a class with attributes
                // count:int, tags:String[*], name:String and title:String edits name, because
                // multi-valued and non-String attributes are skipped.
                if (!attribute.isMany() && attribute.getEAttributeType().getInstanceClass() == String.class) {
                    return attribute;
                }
            }
        }
        return null;
    }

    protected String getEditText(Object item) {
        // Assumes an EObject that has a label feature, which getTreeCellEditorComponent checks
        // before calling; a null value is edited as an empty string.
        Object value = ((EObject) item).eGet(getLabelFeature(item));
        return value != null ? value.toString() : "";
    }

    /**
     * Does nothing for an item without a label feature or a descriptor for it.
     */
    protected void setEditText(Object item, Object text) {
        EAttribute feature = getLabelFeature(item);
        // The adapter may be null or of another type; the instanceof test below covers both cases.
        Object source = adapterFactory.adapt(item, IItemPropertySource.class);
        if (feature != null && source instanceof IItemPropertySource) {
            // The descriptor is looked up by the feature object itself; a provider with no
            // descriptor for that feature makes the write a no-op.
            IItemPropertyDescriptor descriptor = ((IItemPropertySource) source).getPropertyDescriptor(item, feature);
            if (descriptor != null) {
                descriptor.setPropertyValue(item, text);
            }
        }
    }
}
