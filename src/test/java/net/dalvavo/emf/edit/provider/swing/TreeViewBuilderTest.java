/*
 * Tests that TreeViewBuilder turns an AdapterProviderModel over the example resource into a
 * TreeView whose JTree shows item labels and icons and follows executed commands, with both a
 * plain and a transactional domain. The static helpers build a domain and a view, render one node,
 * and drain the Swing event queue; TreeCellEditorTest reuses them. It also checks that disposing
 * the view's resources stops table-model notifications, and that a cached label adapter keeps one
 * label across builds.
 */
package net.dalvavo.emf.edit.provider.swing;

import static example.TreeViewExample.NAME;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.ListEditorFactory;
import common.ItemLabel;

import example.TreeViewExample;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import net.dalvavo.jomt.jview.TreeView;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.transaction.impl.TransactionalEditingDomainImpl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class TreeViewBuilderTest {

    static AdapterFactoryEditingDomain domain(boolean transactional) {
        ComposedAdapterFactory adapterFactory = TreeViewExample.createAdapterFactory();
        // Both kinds get a fresh example adapter factory; only the plain domain is given a
        // BasicCommandStack here, because the transactional one creates its own.
        return transactional ? new TransactionalEditingDomainImpl(adapterFactory)
            : new AdapterFactoryEditingDomain(adapterFactory, new BasicCommandStack());
    }

    static TreeView build(AdapterFactoryEditingDomain domain, Resource resource, boolean editable) {
        TreeViewBuilder<?> builder = TreeViewBuilder.newBuilderFor(domain);
        // The input model is rooted at the resource, which the tree then shows as its root.
        builder.setInput(new AdapterProviderModel(domain, domain.getAdapterFactory(), resource));
        return builder.setEditable(editable).build();
    }

    static JLabel render(JTree tree, Object value) {
        // Renders the node as an unselected, collapsed leaf without focus at row 0; the cast
        // assumes the renderer returns a JLabel.
        return (JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, value, false, false, true, 0, false);
    }

    static void flushEvents() throws Exception {
        // Runs an empty task on the event thread and waits for it. The queue is first-in
        // first-out, so updates posted earlier with invokeLater have run when this returns. Swing
        // throws if this is called on the event thread itself.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void showsItemLabelsAndFollowsCommands(boolean transactional) throws Exception {
        AdapterFactoryEditingDomain domain = domain(transactional);
        Resource resource = TreeViewExample.createResource(domain);
        TreeView view = build(domain, resource, false);
        JTree tree = view.getTree();
        TreeModel model = tree.getModel();
        assertEquals(transactional ? TransactionalTreeModel.class : TreeModelAdapter.class, model.getClass());
        assertEquals(transactional, tree.getCellRenderer() instanceof TransactionalTreeCellRenderer);
        assertSame(domain.getAdapterFactory(), TreeViewBuilder.getAdapterFactory(view));

        assertSame(resource, model.getRoot());
        // The example resource holds two top-level objects with fruits first, and fruits holds two
        // items with apple first.
        assertEquals(2, model.getChildCount(resource));
        Object fruits = model.getChild(resource, 0);
        Object apple = model.getChild(fruits, 0);
        assertEquals(2, model.getChildCount(fruits));
        assertEquals(true, model.isLeaf(apple));
        assertEquals("Node Fruits", render(tree, fruits).getText());
        assertEquals("Node Apple", render(tree, apple).getText());
        // Relies on the icon's description ending in the image's path, which is what ImageIcon
        // gives when it is built from a URL.
        assertTrue(((ImageIcon) render(tree, apple).getIcon()).getDescription().endsWith("/Item.gif"));

        AtomicInteger changes = new AtomicInteger();
        // Counts the change events sent by the view's table model.
        view.getModel().addTableModelListener(e -> changes.incrementAndGet());
        domain.getCommandStack().execute(SetCommand.create(domain, apple, NAME, "Quince"));
        flushEvents();
        // One SetCommand must produce exactly one table change once queued events have run.
        assertEquals(1, changes.get());
        assertEquals("Node Quince", render(tree, apple).getText());

        TreeViewBuilder.disposeTreeResources(view);
        domain.getCommandStack().execute(SetCommand.create(domain, apple, NAME, "Plum"));
        flushEvents();
        // After disposeTreeResources the model no longer follows commands, so the Plum change adds
        // no event and the count stays 1.
        assertEquals(1, changes.get());
    }

    @Test
    void cachedLabelAdapterSharesOneLabel() {
        AdapterFactoryEditingDomain domain = domain(false);
        Resource resource = TreeViewExample.createResource(domain);
        ListEditorFactory.CachedLabelAdapter adapter = new ListEditorFactory.CachedLabelAdapter();
        TreeViewBuilder<?> builder = TreeViewBuilder.newBuilderFor(domain).addAdapter(adapter);
        builder.setInput(new AdapterProviderModel(domain, domain.getAdapterFactory(), resource));
        builder.build();
        // The first build must have filled the adapter's cached label.
        ItemLabel label = adapter.getCachedLabel();
        assertNotNull(label);
        builder.build();
        // A second build must reuse the same label instance rather than make a new one.
        assertSame(label, adapter.getCachedLabel());
    }
}
