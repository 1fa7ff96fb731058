/*
 * Tests renaming tree nodes in place, with a plain and with a transactional editing domain, using
 * the helpers of TreeViewBuilderTest. Text typed into the editor's field and committed must reach
 * the model through the command stack, so undo brings the old name back. The rendered label
 * follows once queued events have run. A transactional editor committed inside a read-only
 * transaction must change nothing, and an editable tree given a custom renderer but no editor must
 * be refused at build time.
 */
package net.dalvavo.emf.edit.provider.swing;

import static example.TreeViewExample.NAME;
import static net.dalvavo.emf.edit.provider.swing.TreeViewBuilderTest.build;
import static net.dalvavo.emf.edit.provider.swing.TreeViewBuilderTest.domain;
import static net.dalvavo.emf.edit.provider.swing.TreeViewBuilderTest.flushEvents;
import static net.dalvavo.emf.edit.provider.swing.TreeViewBuilderTest.render;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import example.TreeViewExample;

import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class TreeCellEditorTest {

    /** The editor's container is the last component the tree adds, and the field is in it. */
    static JTextField editingField(JTree tree) {
        // The result is only meaningful while an edit is in progress, because the editor's
        // container is added to the tree when editing starts.
        return (JTextField) ((Container) tree.getComponent(tree.getComponentCount() - 1)).getComponent(0);
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void renamesItemThroughCommandStack(boolean transactional) throws Exception {
        AdapterFactoryEditingDomain domain = domain(transactional);
        Resource resource = TreeViewExample.createResource(domain);
        JTree tree = build(domain, resource, true).getTree();
        // A transactional domain must get the transactional editor, and a plain domain must not.
        assertEquals(transactional, tree.getCellEditor() instanceof TransactionalTreeCellEditor);
        EObject fruits = resource.getContents().get(0);
        EObject apple = fruits.eContents().get(0);
        TreePath path = new TreePath(new Object[] {resource, fruits, apple});
        // Expands fruits so that the apple row is shown before editing starts.
        tree.expandPath(path.getParentPath());

        tree.startEditingAtPath(path);
        JTextField field = editingField(tree);
        assertEquals("Apple", field.getText());
        field.setText("Quince");
        // Fires the field's action as Enter would, which commits the edit on this thread.
        field.postActionEvent();

        // The model already holds the new name before flushEvents runs; only the rendered label
        // waits for the event queue.
        assertEquals("Quince", apple.eGet(NAME));
        flushEvents();
        assertEquals("Node Quince", render(tree, apple).getText());
        // Undo restoring Apple shows that the rename went through the domain's command stack.
        domain.getCommandStack().undo();
        assertEquals("Apple", apple.eGet(NAME));
    }

    @Test
    void transactionalEditorWritesNothingInsideReadOnlyTransaction() throws Exception {
        AdapterFactoryEditingDomain domain = domain(true);
        Resource resource = TreeViewExample.createResource(domain);
        JTree tree = build(domain, resource, true).getTree();
        EObject fruits = resource.getContents().get(0);
        tree.startEditingAtPath(new TreePath(new Object[] {resource, fruits}));
        JTextField field = editingField(tree);
        field.setText("Vegetables");
        ((TransactionalEditingDomain) domain).runExclusive(field::postActionEvent);
        assertEquals("Fruits", fruits.eGet(NAME));
    }

    @Test
    void editableTreeNeedsDefaultRendererOrEditor() {
        AdapterFactoryEditingDomain domain = domain(false);
        TreeViewBuilder<?> builder = TreeViewBuilder.newBuilderFor(domain)
            .setCellRenderer((tree, value, selected, expanded, leaf, row, focus) -> new JLabel())
            .setEditable(true);
        builder.setInput(new AdapterProviderModel(domain, domain.getAdapterFactory(), TreeViewExample.createResource(domain)));
        // An editable tree with a custom renderer and no editor must make build throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, builder::build);
    }
}
