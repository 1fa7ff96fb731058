/*
 * Exposes one item provider's content both as a Swing tree model and as a one-column table model,
 * so one object can back a tree and a table. Every structural query goes through getChildren,
 * which asks the provider for its elements when the parent is the root (the provider model's
 * input) and for children otherwise. Nothing is cached, so each query reads the provider again.
 * The constructor registers the adapter as the provider's viewer for the current root, and dispose
 * undoes that registration. When the provider reports a change, notifyChanged makes tree listeners
 * rebuild from the root and fires a table data change.
 */
package net.dalvavo.emf.edit.provider.swing;

import common.CellEditorFactory;
import common.ItemProvider;
import common.ProviderModel;
import common.ViewExtension;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

import net.dalvavo.jomt.jview.TreeModel;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.edit.provider.IDisposable;
import org.eclipse.emf.edit.provider.INotifyChangedListener;

/**
 * Tree and table model over an item provider. The root is the provider model's input, its children
 * are the provider's elements, and any other item's children are the provider's children. The
 * table has one row per top-level element and one column holding it. Without an item provider the
 * tree is the root alone.
 */
public class TreeModelAdapter extends AbstractTableModel implements TreeModel, INotifyChangedListener, IDisposable {

    private static final long serialVersionUID = 1L;

    protected final ProviderModel providerModel;
    /**
     * May be null; then getChildren returns an empty list for every node, so the root is a leaf
     * and the table has no rows.
     */
    protected final ItemProvider itemProvider;
    protected final CellEditorFactory editorFactory;

    public TreeModelAdapter(ProviderModel providerModel, ItemProvider itemProvider, CellEditorFactory editorFactory) {
        this.providerModel = providerModel;
        this.itemProvider = itemProvider;
        this.editorFactory = editorFactory;
        // The adapter becomes the viewer, with no old input and the current root as new input.
        // getRoot reads providerModel, so that field must be assigned first, and a null
        // providerModel throws NullPointerException here.
        if (itemProvider != null) {
            itemProvider.inputChanged(this, null, getRoot());
        }
    }

    public ProviderModel getProviderModel() {
        return providerModel;
    }

    /**
     * The provider model when it is a ViewExtension, else null.
     */
    public ViewExtension getViewExtension() {
        // Callers must handle null when the provider model is any other type.
        return providerModel instanceof ViewExtension ? (ViewExtension) providerModel : null;
    }

    public Object getExtensionContext() {
        return itemProvider;
    }

    /**
     * Every read of the item provider goes through here.
     */
    protected Collection<?> getChildren(Object parent) {
        if (itemProvider == null) {
            return Collections.emptyList();
        }
        // The root test uses identity, so an object that only equals the input is treated as an
        // ordinary node and asked for its children.
        return parent == getRoot() ? itemProvider.getElements(parent) : itemProvider.getChildren(parent);
    }

    @Override
    public Object getRoot() {
        return providerModel.getInput();
    }

    @Override
    public Object getChild(Object parent, int index) {
        // Iterables.get walks the collection to the position, and an index outside the children
        // throws IndexOutOfBoundsException.
        return Iterables.get(getChildren(parent), index);
    }

    @Override
    public int getChildCount(Object parent) {
        return getChildren(parent).size();
    }

    @Override
    public boolean isLeaf(Object node) {
        return getChildren(node).isEmpty();
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        // Copying to a list gives an equals-based indexOf, which returns -1 for an object that is
        // not a child, as TreeModel expects; for children [Apple, Pear], Pear gives 1.
        return new ArrayList<>(getChildren(parent)).indexOf(child);
    }

    /**
     * Writes nothing: the cell editor has written the value already.
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    @Override
    public void addTreeModelListener(TreeModelListener listener) {
        // Uses the listener list inherited from AbstractTableModel, so tree and table listeners
        // share one list and are kept apart by their class.
        listenerList.add(TreeModelListener.class, listener);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener listener) {
        listenerList.remove(TreeModelListener.class, listener);
    }

    @Override
    public int getRowCount() {
        // For two top-level elements the table has two rows.
        return getChildCount(getRoot());
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // columnIndex is ignored because there is only one column.
        return getChild(getRoot(), rowIndex);
    }

    /**
     * Tells the tree's and the table's listeners that everything may have changed.
     */
    @Override
    public void notifyChanged(Notification notification) {
        // The path holds only the root, so listeners rebuild the whole tree whatever object the
        // notification names.
        TreeModelEvent event = new TreeModelEvent(this, new Object[] {getRoot()});
        for (TreeModelListener listener : listenerList.getListeners(TreeModelListener.class)) {
            listener.treeStructureChanged(event);
        }
        // Table listeners are told after all tree listeners.
        fireTableDataChanged();
    }

    /**
     * Stops being the item provider's viewer.
     */
    @Override
    public void dispose() {
        if (itemProvider != null) {
            itemProvider.inputChanged(null, getRoot(), null);
        }
    }
}
