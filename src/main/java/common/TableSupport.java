/*
 * Applies a sequence of entries to a JTable's columns and then installs a row sorter. apply pairs
 * entries with columns by position, wraps each column in a ColumnProxy and calls configureColumn;
 * configureColumn and createSorter are the hooks that subclasses override. The nested TableSorter
 * stores its sort keys itself and re-sorts whenever they change.
 */
package common;

import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Configures a JTable: each entry sets up the column of the same index, then the table gets a row
 * sorter over the model.
 */
public class TableSupport implements ViewExtension {

    protected final Iterable<ViewExtension.ViewExtensionEntry> entries;

    public TableSupport(Iterable<ViewExtension.ViewExtensionEntry> entries) {
        this.entries = entries;
    }

    /**
     * The view must be a JTable. Entries beyond the last column are left out. The context is
     * passed on when it is an ItemProvider.
     */
    @Override
    public void apply(JComponent view, TableModel model, Object context) {
        // Any other component type fails here with a ClassCastException.
        JTable table = (JTable) view;
        TableColumnModel columns = table.getColumnModel();
        ItemProvider itemProvider = context instanceof ItemProvider ? (ItemProvider) context : null;
        int index = 0;
        for (ViewExtension.ViewExtensionEntry entry : entries) {
            // Stops at the column count, so with three columns and five entries the last two
            // entries are never used; with fewer entries than columns the remaining columns are
            // left as they are.
            if (index >= columns.getColumnCount()) {
                break;
            }
            TableColumn column = columns.getColumn(index++);
            configureColumn(entry, column, new ColumnProxy(column), itemProvider);
        }
        // The sorter is installed after the columns are configured, and it sorts the model passed
        // in, which is not checked against the table's own model.
        TableSorter sorter = createSorter();
        sorter.setModel(model);
        table.setRowSorter(sorter);
    }

    /**
     * Gives the column a new renderer that draws the value as text.
     */
    protected void configureColumn(ViewExtension.ViewExtensionEntry entry, TableColumn column, ColumnProxy columnProxy,
            ItemProvider itemProvider) {
        // The default ignores the entry, the proxy and the item provider, and gives every column
        // its own new text renderer.
        column.setCellRenderer(new DefaultTableCellRenderer());
    }

    protected TableSorter createSorter() {
        return new TableSorter<>();
    }

    /**
     * Keeps its own sort keys, so that a change of them sorts through sort() even once the rows are
     * sorted; a subclass that wraps sort() then wraps every sort.
     */
    public static class TableSorter<M extends TableModel> extends TableRowSorter<M> {

        /**
         * Starts empty, so a new sorter reports no sort order until setSortKeys is called.
         */
        private List<? extends SortKey> sortKeys = Collections.emptyList();

        @Override
        public List<? extends SortKey> getSortKeys() {
            return sortKeys;
        }

        @Override
        public void setSortKeys(List<? extends SortKey> sortKeys) {
            // A null list becomes empty and a copy is kept, so later changes to the caller's list
            // do not affect the sorter; List.copyOf throws NullPointerException if a key in the
            // list is null.
            List<? extends SortKey> keys = sortKeys == null ? Collections.emptyList() : List.copyOf(sortKeys);
            // Equal keys do nothing, so setting the same order twice fires no event and does not
            // re-sort.
            if (!keys.equals(this.sortKeys)) {
                this.sortKeys = keys;
                // Listeners hear of the new order before sort() reorders the rows.
                fireSortOrderChanged();
                sort();
            }
        }
    }
}
