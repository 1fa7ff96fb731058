/*
 * Tree cell renderer that builds each cell component inside the exclusive access of a
 * transactional editing domain. It renders directly when the domain has no command stack.
 */
package net.dalvavo.emf.edit.provider.swing;

import common.ItemLabel;
import common.LabelCellRenderer;

import java.awt.Component;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.JTree;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionalTreeCellRenderer extends LabelCellRenderer {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LoggerFactory.getLogger(TransactionalTreeCellRenderer.class);

	protected final TransactionalEditingDomain editingDomain;

	public TransactionalTreeCellRenderer(TransactionalEditingDomain domain, ItemLabel itemLabel) {
		super(itemLabel);
		this.editingDomain = Objects.requireNonNull(domain, "domain");
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		if (editingDomain.getCommandStack() == null) {
			logger.debug("Skip runExclusive for rendering tree : domain may be disposed/uninitialized");
			return getTreeCellRendererComponentDirect(tree, value, selected, expanded, leaf, row,
					hasFocus);
		}

		// runExclusive takes a Runnable, so the FutureTask holds the result. It also keeps any
		// exception thrown while rendering, which get rethrows as an ExecutionException.
		FutureTask<Component> task = new FutureTask<>(
				() -> getTreeCellRendererComponentDirect(tree, value, selected, expanded, leaf, row,
						hasFocus));
		try {
			editingDomain.runExclusive(task);
			return task.get();
		} catch (InterruptedException e) {
			logger.debug("Interrupted", e);
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			logger.warn("Failed to renderer component for " + value, e);
		}

		// After an interrupt or a rendering failure the renderer itself is returned, so the tree
		// still receives a non-null component.
		return this;
	}

	protected Component getTreeCellRendererComponentDirect(JTree tree,
			Object value,
			boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row,
				hasFocus);
	}
}
