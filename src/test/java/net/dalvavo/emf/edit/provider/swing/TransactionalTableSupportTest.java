/*
 * Checks that TransactionalTableSupport, applied to a three-row JTable over a transactional
 * domain, wraps each column's renderer and runs row sorting inside a domain transaction. Applying
 * it twice must leave a single wrapper that still renders the cell text. Once the domain is
 * disposed, a further sort request must leave the row order as it was.
 */
package net.dalvavo.emf.edit.provider.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.ViewExtension;

import example.TreeViewExample;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

import org.eclipse.emf.transaction.impl.TransactionalEditingDomainImpl;
import org.junit.jupiter.api.Test;

class TransactionalTableSupportTest {

    @Test
    void rendersAndSortsColumnsOnTheDomain() {
        TransactionalEditingDomainImpl domain = new TransactionalEditingDomainImpl(TreeViewExample.createAdapterFactory());
        JTable table = new JTable(new DefaultTableModel(new Object[][] {{"pear"}, {"apple"}, {"fig"}}, new Object[] {"name"}));
        TransactionalTableSupport support = new TransactionalTableSupport(domain, List.of(new ViewExtension.ViewExtensionEntry() { }));
        support.apply(table, table.getModel(), new TransactionalContentProvider(domain, domain.getAdapterFactory()));
        // A second apply with no content provider; the assertion below requires that the wrapper
        // does not wrap itself.
        support.apply(table, table.getModel(), null);

        TableCellRenderer renderer = table.getColumnModel().getColumn(0).getCellRenderer();
        assertTrue(renderer instanceof TransactionalTableSupport.TransactionalCellRenderer);
        assertFalse(((TransactionalTableSupport.TransactionalCellRenderer) renderer).renderer
            instanceof TransactionalTableSupport.TransactionalCellRenderer);
        assertEquals("fig", ((JLabel) renderer.getTableCellRendererComponent(table, "fig", false, false, 2, 0)).getText());

        AtomicBoolean sortedInDomain = new AtomicBoolean();
        ((TableRowSorter<?>) table.getRowSorter()).setComparator(0, (a, b) -> {
            // Sorting is started from this thread, so a non-null active transaction here means the
            // comparison ran inside one.
            sortedInDomain.set(domain.getActiveTransaction() != null);
            return a.toString().compareTo(b.toString());
        });
        table.getRowSorter().toggleSortOrder(0);
        assertTrue(sortedInDomain.get());
        // Model rows are pear 0, apple 1 and fig 2, so the ascending order apple, fig, pear maps
        // view rows to model rows 1, 2, 0.
        assertEquals(List.of(1, 2, 0), List.of(table.convertRowIndexToModel(0), table.convertRowIndexToModel(1),
            table.convertRowIndexToModel(2)));

        domain.dispose();
        table.getRowSorter().toggleSortOrder(0);
        // Another toggle would sort descending and put pear, model row 0, first; expecting model
        // row 1 still first means no new sort took effect after disposal.
        assertEquals(1, table.convertRowIndexToModel(0));
    }
}
