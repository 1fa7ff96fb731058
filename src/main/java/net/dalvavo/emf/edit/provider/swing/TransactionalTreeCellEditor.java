/*
 * Adds transaction handling to TreeCellEditorImpl by overriding its two hooks: reading the label
 * text runs inside TransactionRunner.runExclusive, and writing runs only when
 * TransactionRunner.isModifiable returns true.
 */
package net.dalvavo.emf.edit.provider.swing;

import common.TransactionRunner;

import java.util.Objects;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tree editor that reads the edited text under exclusive access to the editing domain and writes
 * it only while the domain is modifiable.
 */
public class TransactionalTreeCellEditor extends TreeCellEditorImpl {

	private static final Logger logger = LoggerFactory.getLogger(TransactionalTreeCellEditor.class);

	protected final TransactionalEditingDomain editingDomain;

	public TransactionalTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer,
			TransactionalEditingDomain domain, AdapterFactory adapterFactory) {
		super(tree, renderer, adapterFactory);
		// A null domain fails here at construction rather than at the first edit.
		this.editingDomain = Objects.requireNonNull(domain, "domain");
	}

	@Override
	protected String getEditText(Object item) {
		try {
			// An exception from the superclass read passes out of runExclusive unchecked and is
			// not caught here.
			return TransactionRunner.runExclusive(editingDomain, () -> super.getEditText(item));
		} catch (InterruptedException e) {
			logger.debug("Interrupted", e);
			// Restores the interrupt flag that InterruptedException cleared, so callers further up
			// still see it; the field then shows empty text.
			Thread.currentThread().interrupt();
		}
		return "";
	}

	@Override
	protected void setEditText(Object item, Object text) {
		// When the domain is not modifiable the text is dropped.
		if (TransactionRunner.isModifiable(editingDomain)) {
			super.setEditText(item, text);
		}
	}
}
