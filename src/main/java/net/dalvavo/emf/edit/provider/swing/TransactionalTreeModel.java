/*
 * Wraps TreeModelAdapter so that child lookups run through TransactionRunner.runExclusive on the
 * given domain, and recovers from an interrupt by reporting no children.
 */
package net.dalvavo.emf.edit.provider.swing;

import common.CellEditorFactory;
import common.ItemProvider;
import common.ProviderModel;
import common.TransactionRunner;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tree model whose item provider reads run under exclusive access to the editing domain.
 */
public class TransactionalTreeModel extends TreeModelAdapter {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LoggerFactory.getLogger(TransactionalTreeModel.class);

	protected final TransactionalEditingDomain editingDomain;

	public TransactionalTreeModel(TransactionalEditingDomain domain, ProviderModel providerModel,
			ItemProvider itemProvider, CellEditorFactory editorFactory) {
		super(providerModel, itemProvider, editorFactory);
		// A null domain fails here at construction rather than at the first lookup.
		this.editingDomain = Objects.requireNonNull(domain, "domain");
	}

	@Override
	protected Collection<?> getChildren(Object parent) {
		try {
			// An exception thrown by the item provider reaches the caller as an unchecked
			// exception from runExclusive and is not caught here.
			return TransactionRunner.runExclusive(editingDomain, () -> super.getChildren(parent));
		} catch (InterruptedException e) {
			logger.debug("Interrupted", e);
			// The interrupt flag is restored, and the parent is then reported as having no
			// children rather than the call failing.
			Thread.currentThread().interrupt();
		}
		return Collections.emptyList();
	}
}
