/*
 * Table support for a transactional editing domain. Column renderers installed by the superclass
 * are wrapped so each cell is rendered inside the domain's exclusive access, and sorting also runs
 * inside it. Both wrappers bypass the domain when its command stack is null: rendering then runs
 * directly, and sorting is skipped. Subclasses pick the sorter by overriding createTableSorter.
 */
package net.dalvavo.emf.edit.provider.swing;

import common.TransactionRunner;
import common.ItemProvider;
import common.ViewExtension;
import common.TableSupport;
import common.ColumnProxy;

import java.awt.Component;
import java.util.Objects;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionalTableSupport extends TableSupport {

	private static final Logger logger = LoggerFactory.getLogger(TransactionalTableSupport.class);

	protected final TransactionalEditingDomain editingDomain;

	public TransactionalTableSupport(TransactionalEditingDomain domain,
			Iterable<ViewExtension.ViewExtensionEntry> entries) {
		super(entries);
		this.editingDomain = Objects.requireNonNull(domain, "domain");
	}

	@Override
	protected void configureColumn(ViewExtension.ViewExtensionEntry entry, TableColumn column, ColumnProxy columnProxy,
			ItemProvider itemProvider) {
		// Captured before the superclass configures the column, so the identity check below can
		// tell whether a renderer was newly installed.
		TableCellRenderer originalRenderer = column.getCellRenderer();
		super.configureColumn(entry, column, columnProxy, itemProvider);

		// スーパークラスで新たに設定されたレンダラーのみをラップする
		TableCellRenderer renderer = column.getCellRenderer();
		// An unchanged renderer is not wrapped again, so configuring a column that already holds a
		// TransactionalCellRenderer does not nest wrappers. A null renderer is left alone, and
		// JTable then uses its default renderer for the column.
		if (renderer != null && renderer != originalRenderer) {
			column.setCellRenderer(new TransactionalCellRenderer(editingDomain, renderer));
		}
	}

	/**
	 * Goes through createTableSorter, the hook subclasses override.
	 */
	protected TableSorter createSorter() {
		return createTableSorter();
	}

	/**
	 * Create a table sorter. (This method can be overridden).
	 * 
	 * @return a table sorter.
	 */
	protected <M extends TableModel> TransactionalTableSorter<M> createTableSorter() {
		return new TransactionalTableSorter<>(editingDomain);
	}

	/**
	 * Decorates a cell renderer so that each call to it runs under the domain's exclusive access.
	 */
	protected static class TransactionalCellRenderer implements TableCellRenderer {

		protected final TransactionalEditingDomain editingDomain;

		protected final TableCellRenderer renderer;

		/**
		 * Constructor
		 * 
		 * @param domain
		 * @param cellRenderer
		 */
		public TransactionalCellRenderer(TransactionalEditingDomain domain,
				TableCellRenderer cellRenderer) {
			super();
			this.editingDomain = Objects.requireNonNull(domain, "domain");
			this.renderer = Objects.requireNonNull(cellRenderer, "cellRenderer");
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
		 * java.lang.Object, boolean, boolean, int, int)
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			// A null command stack is taken as a disposed or uninitialised domain. The cell is
			// then still rendered, only without exclusive access.
			if (editingDomain.getCommandStack() == null) {
				logger.debug("Skip runExclusive for rendering table: domain may be disposed/uninitialized");
				return getTableCellRendererComponentDirect(table, value, isSelected, hasFocus, row,
						column);
			}

			try {
				return TransactionRunner.runExclusive(editingDomain,
						() -> getTableCellRendererComponentDirect(table, value, isSelected,
								hasFocus, row,
								column));

			} catch (InterruptedException e) {
				logger.debug("Interrupted", e);
				Thread.currentThread().interrupt();
			}

			// Reached only after an interrupt. The wrapped renderer is returned if it is itself a
			// Component, otherwise null.
			if (renderer instanceof Component) {
				return (Component) renderer;
			}
			return null;
		}

		/**
		 * Renders the cell with the wrapped renderer.
		 * 
		 * @param table
		 * @param value
		 * @param isSelected
		 * @param hasFocus
		 * @param row
		 * @param column
		 * @return the component used for drawing the cell
		 */
		protected Component getTableCellRendererComponentDirect(JTable table,
				Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {

			return renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
					column);
		}
	}

	protected static class TransactionalTableSorter<M extends TableModel> extends TableSorter<M> {

		protected final TransactionalEditingDomain editingDomain;

		/**
		 * Constructor
		 * 
		 * @param domain
		 */
		public TransactionalTableSorter(TransactionalEditingDomain domain) {
			this.editingDomain = Objects.requireNonNull(domain, "domain");
		}

		@Override
		public void sort() {
			try {
				// With a null command stack the sort is skipped and the current row order stays.
				if (editingDomain.getCommandStack() == null) {
					logger.debug("Skip sort: domain may be disposed/uninitialized");
					return;
				}
				// sortDirect exposes super.sort as a Runnable for runExclusive. Overriding it
				// changes the sort while keeping the exclusive access.
				editingDomain.runExclusive(this::sortDirect);
			} catch (InterruptedException e) {
				logger.debug("Interrupted", e);
				Thread.currentThread().interrupt();
			}
		}

		protected void sortDirect() {
			super.sort();
		}
	}
}
