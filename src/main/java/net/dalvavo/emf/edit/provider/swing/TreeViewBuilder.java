/*
 * Builds and configures a TreeView: fluent setters record options, then build creates a view and
 * configure installs the model, cell renderer, cell editor and view extension, and sets the
 * editable flag last. Missing pieces are derived: the model from the builder's input treated as a
 * provider model, the renderer from a label widget, and the default editor from the renderer. A
 * TransactionalEditingDomain selects the transactional variants of model, renderer and editor.
 * Adapter entries added to the builder feed the default editor factory and supply the label cache,
 * and static helpers inspect and dispose trees built this way.
 */
package net.dalvavo.emf.edit.provider.swing;

import common.CellEditorFactory;
import common.ItemLabel;
import common.ItemProvider;
import common.ItemSource;
import common.LabelCellRenderer;
import common.ListEditorFactory;
import common.ProviderModel;
import common.ValueHolder;
import common.ViewExtension;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.plaf.UIResource;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

import net.dalvavo.golf.widget.Widget;
import net.dalvavo.jomt.jview.DefaultTreeView;
import net.dalvavo.jomt.jview.TreeModel;
import net.dalvavo.jomt.jview.TreeView;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IDisposable;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Builder is the self type returned by the setters so that subclass setters keep chaining; the
 * cast of self in each setter is unchecked.
 */
public class TreeViewBuilder<Builder extends TreeViewBuilder<?>> extends AbstractViewBuilder {

    protected TreeModel model;
    protected TreeCellRenderer cellRenderer;
    protected TreeCellEditor cellEditor;
    protected ItemProvider itemProvider;
    protected CellEditorFactory editorFactory;
    /**
     * Handed to the default ListEditorFactory, and searched for a CachedLabelAdapter when labels
     * are created.
     */
    protected final List<ViewExtension.ViewExtensionEntry> adapterList = new ArrayList<>();
    /**
     * Pushed into the model only when the model implements ValueHolder.
     */
    protected Object editorValue;
    protected boolean editable;
    /**
     * True selects DefaultTreeView, false a plain TreeView.
     */
    protected boolean useDefaultTree = true;
    protected Icon closedIcon;
    protected Icon openIcon;
    protected Icon leafIcon;
    /**
     * Replaces a renderer icon only when no specific icon was set and the renderer's current icon
     * is null or a look-and-feel default.
     */
    protected Icon fallbackIcon;
    protected Color textSelectionColor;
    protected Color textNonSelectionColor;
    protected Color backgroundSelectionColor;
    protected Color backgroundNonSelectionColor;
    protected Color borderSelectionColor;

    protected TreeViewBuilder() {
    }

    protected TreeViewBuilder(EditingDomain editingDomain) {
        super(editingDomain);
    }

    public static TreeViewBuilder<?> newBuilder() {
        return new TreeViewBuilder<>();
    }

    public static TreeViewBuilder<?> newBuilderFor(EditingDomain editingDomain) {
        return new TreeViewBuilder<>(editingDomain);
    }

    /**
     * Only the model and the cell renderer are checked, and each is disposed only if it implements
     * IDisposable.
     */
    public static void disposeTreeResources(TreeView treeView) {
        TableModel model = treeView.getModel();
        if (model instanceof IDisposable) {
            ((IDisposable)model).dispose();
        }
        TreeCellRenderer cellRenderer = treeView.getTree().getCellRenderer();
        if (cellRenderer instanceof IDisposable) {
            ((IDisposable)cellRenderer).dispose();
        }
    }

    /**
     * Returns null unless the model is a TreeModelAdapter whose provider model is an
     * AdapterProviderModel.
     */
    public static AdapterFactory getAdapterFactory(TreeView treeView) {
        TableModel model = treeView.getModel();
        if (model instanceof TreeModelAdapter) {
            ProviderModel providerModel =
                ((TreeModelAdapter) model).getProviderModel();
            if (providerModel instanceof AdapterProviderModel) {
                return ((AdapterProviderModel) providerModel).getAdapterFactory();
            }
        }
        return null;
    }

    /**
     * configure can also be called on an existing view, for example through configureComponent.
     */
    public TreeView build() {
        TreeView treeView = createTree();
        return configure(treeView);
    }

    public TreeView configure(TreeView treeView) {
        // The order matters: the model is resolved before the renderer, which receives it. The
        // renderer comes before the editor because the default editor requires a
        // DefaultTreeCellRenderer. A null model leaves the view's current model in place.
        TreeModel model = resolveModel();
        if (model != null) {
            treeView.setModel(model);
        }
        JTree tree = treeView.getTree();
        TreeCellRenderer cellRenderer = createCellRenderer(treeView, model);
        if (cellRenderer != null) {
            tree.setCellRenderer(cellRenderer);
        }
        TreeCellEditor cellEditor = createCellEditor(treeView, cellRenderer);
        if (cellEditor != null) {
            tree.setCellEditor(cellEditor);
        }
        // The view extension runs after the renderer and editor are installed, so it sees the
        // configured tree.
        if (model instanceof TreeModelAdapter) {
            TreeModelAdapter modelAdapter = (TreeModelAdapter) model;
            ViewExtension viewExtension = modelAdapter.getViewExtension();
            if (viewExtension != null) {
                viewExtension.apply(treeView, modelAdapter, modelAdapter.getExtensionContext());
            }
        }
        // Always applied, overriding any editable state the view or extension set earlier.
        tree.setEditable(editable);
        return treeView;
    }

    public Builder setModel(TreeModel model) {
        this.model = model;
        return (Builder) self;
    }

    public Builder setCellRenderer(TreeCellRenderer cellRenderer) {
        this.cellRenderer = cellRenderer;
        return (Builder) self;
    }

    public Builder setCellEditor(TreeCellEditor cellEditor) {
        this.cellEditor = cellEditor;
        return (Builder) self;
    }

    public Builder setItemProvider(ItemProvider itemProvider) {
        this.itemProvider = itemProvider;
        return (Builder) self;
    }

    public Builder setEditorFactory(CellEditorFactory editorFactory) {
        this.editorFactory = editorFactory;
        return (Builder) self;
    }

    public Builder addAdapter(ViewExtension.ViewExtensionEntry adapter) {
        adapterList.add(adapter);
        return (Builder) self;
    }

    public Builder setEditorValue(Object editorValue) {
        this.editorValue = editorValue;
        return (Builder) self;
    }

    public Builder setEditable(boolean b) {
        editable = b;
        return (Builder) self;
    }

    public Builder setUseDefaultTree(boolean b) {
        useDefaultTree = b;
        return (Builder) self;
    }

    public Builder setClosedIcon(Icon icon) {
        closedIcon = icon;
        return (Builder) self;
    }

    public Builder setOpenIcon(Icon icon) {
        openIcon = icon;
        return (Builder) self;
    }

    public Builder setLeafIcon(Icon leafIcon) {
        this.leafIcon = leafIcon;
        return (Builder) self;
    }

    public Builder setFallbackIcon(Icon fallbackIcon) {
        this.fallbackIcon = fallbackIcon;
        return (Builder) self;
    }

    public Builder setTextSelectionColor(Color textSelectionColor) {
        this.textSelectionColor = textSelectionColor;
        return (Builder) self;
    }

    public Builder setTextNonSelectionColor(Color textNonSelectionColor) {
        this.textNonSelectionColor = textNonSelectionColor;
        return (Builder) self;
    }

    public Builder setBackgroundSelectionColor(Color backgroundSelectionColor) {
        this.backgroundSelectionColor = backgroundSelectionColor;
        return (Builder) self;
    }

    public Builder setBackgroundNonSelectionColor(Color backgroundNonSelectionColor) {
        this.backgroundNonSelectionColor = backgroundNonSelectionColor;
        return (Builder) self;
    }

    public Builder setBorderSelectionColor(Color borderSelectionColor) {
        this.borderSelectionColor = borderSelectionColor;
        return (Builder) self;
    }

    protected TreeView createTree() {
        return useDefaultTree ? new DefaultTreeView() : new TreeView();
    }

    protected TreeModel resolveModel() {
        // An explicitly set model wins over creating one, and editorValue is pushed into whichever
        // model results.
        TreeModel treeModel = model != null ? model : createModel();
        if (editorValue != null && treeModel instanceof ValueHolder) {
            ((ValueHolder) treeModel).setValue(editorValue);
        }
        return treeModel;
    }

    protected TreeModel createModel() {
        // The input must be a ProviderModel or null, otherwise the cast throws ClassCastException.
        ProviderModel providerModel = (ProviderModel) getInput();
        ItemProvider itemProvider = resolveItemProvider(providerModel);
        CellEditorFactory editorFactory = resolveEditorFactory();
        if (editingDomain instanceof TransactionalEditingDomain) {
            TransactionalEditingDomain domain = (TransactionalEditingDomain) editingDomain;
            return new TransactionalTreeModel(domain, providerModel, itemProvider, editorFactory);
        }
        return new TreeModelAdapter(providerModel, itemProvider, editorFactory);
    }

    protected TreeCellRenderer createCellRenderer(TreeView treeView, TreeModel treeModel) {
        // The overrides below apply only to a DefaultTreeCellRenderer; renderers of other types
        // are returned untouched. Icons: an explicit icon always wins, while the fallback replaces
        // only null or UIResource icons. For example, with closedIcon unset, fallbackIcon set and
        // a look-and-feel closed icon on the renderer, the fallback is installed, but an icon set
        // by the caller on a supplied renderer is kept.
        TreeCellRenderer cellRenderer = this.cellRenderer != null ?
            this.cellRenderer : createDefaultCellRenderer(treeView, treeModel);

        if (cellRenderer instanceof DefaultTreeCellRenderer) {
            DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) cellRenderer;
            if (font != null) {
                renderer.setFont(font);
            }
            if (closedIcon != null) {
                renderer.setClosedIcon(closedIcon);
            } else if (fallbackIcon != null && isDefaultIcon(renderer.getClosedIcon())) {
                renderer.setClosedIcon(fallbackIcon);
            }
            if (openIcon != null) {
                renderer.setOpenIcon(openIcon);
            } else if (fallbackIcon != null && isDefaultIcon(renderer.getOpenIcon())) {
                renderer.setOpenIcon(fallbackIcon);
            }
            if (leafIcon != null) {
                renderer.setLeafIcon(leafIcon);
            } else if (fallbackIcon != null && isDefaultIcon(renderer.getLeafIcon())) {
                renderer.setLeafIcon(fallbackIcon);
            }
            if (textSelectionColor != null) {
                renderer.setTextSelectionColor(textSelectionColor);
            }
            if (textNonSelectionColor != null) {
                renderer.setTextNonSelectionColor(textNonSelectionColor);
            }
            if (backgroundSelectionColor != null) {
                renderer.setBackgroundSelectionColor(backgroundSelectionColor);
            }
            if (backgroundNonSelectionColor != null) {
                renderer.setBackgroundNonSelectionColor(backgroundNonSelectionColor);
            }
            if (borderSelectionColor != null) {
                renderer.setBorderSelectionColor(borderSelectionColor);
            }
        }
        return cellRenderer;
    }

    protected TreeCellRenderer createDefaultCellRenderer(TreeView treeView, TreeModel treeModel) {
        ItemLabel label = createLabel(treeView);
        if (editingDomain instanceof TransactionalEditingDomain) {
            TransactionalEditingDomain domain = (TransactionalEditingDomain)editingDomain;
            return new TransactionalTreeCellRenderer(domain, label);
        }
        return new LabelCellRenderer(label);
    }

    /**
     * An explicit editor is installed even when the tree is not editable, whereas a default editor
     * is created only when editable is true.
     */
    protected TreeCellEditor createCellEditor(TreeView treeView, TreeCellRenderer cellRenderer) {
        if (cellEditor != null) {
            return cellEditor;
        }
        else if (editable) {
            return createDefaultCellEditor(treeView, cellRenderer);
        }
        return null;
    }

    protected TreeCellEditor createDefaultCellEditor(TreeView treeView, TreeCellRenderer cellRenderer) {
        if (cellRenderer instanceof DefaultTreeCellRenderer) {
            JTree tree = treeView.getTree();
            AdapterFactory adapterFactory = getAdapterFactory();
            if (editingDomain instanceof TransactionalEditingDomain) {
                TransactionalEditingDomain domain = (TransactionalEditingDomain)editingDomain;
                return new TransactionalTreeCellEditor(
                        tree,
                        (DefaultTreeCellRenderer) cellRenderer,
                        domain,
                        adapterFactory);
            }
            return new TreeCellEditorImpl(
                    tree,
                    (DefaultTreeCellRenderer) cellRenderer,
                    adapterFactory);
        }
        // Reached only when editable is true, no editor was given, and the renderer is not a
        // DefaultTreeCellRenderer.
        throw new IllegalArgumentException(
                "cellRenderer must be DefaultTreeCellRenderer");
    }

    /**
     * With a CachedLabelAdapter present, the label is created once and reused by every later
     * configuration. Without one, each call makes a new label.
     */
    protected ItemLabel createLabel(TreeView treeView) {
        ListEditorFactory.CachedLabelAdapter editorAdapter = findEditorAdapter();
        if (editorAdapter == null) {
            // Calls super.createWidget rather than this one, because the override below routes
            // back to createLabel and would recurse forever.
            return (ItemLabel) super.createWidget(treeView);
        }
        ItemLabel label = editorAdapter.getCachedLabel();
        if (label == null) {
            label = (ItemLabel) super.createWidget(treeView);
            editorAdapter.cacheLabel(label);
        }
        return label;
    }

    protected ListEditorFactory.CachedLabelAdapter findEditorAdapter() {
        // Only the first CachedLabelAdapter in insertion order is used.
        for (ViewExtension.ViewExtensionEntry entry : adapterList) {
            if (entry instanceof ListEditorFactory.CachedLabelAdapter) {
                return (ListEditorFactory.CachedLabelAdapter)entry;
            }
        }
        return null;
    }

    /**
     * An explicit provider wins, then the source if it is also an ItemProvider; otherwise the
     * result is null.
     */
    protected ItemProvider resolveItemProvider(ItemSource source) {
        if (itemProvider != null) {
            return itemProvider;
        }
        else if (source instanceof ItemProvider) {
            return (ItemProvider) source;
        }
        return null;
    }

    protected CellEditorFactory resolveEditorFactory() {
        return editorFactory != null ?
                editorFactory : createEditorFactory();
    }

    protected CellEditorFactory createEditorFactory() {
        // The default factory receives the builder's adapter list, built from the entries passed
        // to addAdapter.
        return new ListEditorFactory(adapterList);
    }

    boolean isDefaultIcon(Icon icon) {
        // Swing marks look-and-feel supplied resources with UIResource, so such icons count as
        // defaults that the fallback may replace.
        return icon == null || icon instanceof UIResource;
    }

    /**
     * Routes widget creation through createLabel so the label cache applies here as well.
     */
    @Override
    protected Widget createWidget(JComponent component) {
        return createLabel((TreeView) component);
    }

    @Override
    public JComponent configureComponent(JComponent component) {
        return configure((TreeView) component);
    }

    @Override
    public JComponent buildComponent() {
        return build();
    }
}
