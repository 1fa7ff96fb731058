/*
 * Styled label provider that runs each text, image, colour and font lookup inside a transactional
 * editing domain through runInDomain. The superclass supplies the values via the overridable
 * Direct methods. On failure, cancellation or interrupt each getter returns null instead of
 * throwing.
 */
package net.dalvavo.emf.edit.provider.swing;

import common.TransactionRunner;
import common.DefaultStyledLabelProvider;
import common.ItemLabelProvider;
import common.ItemLabel;

import java.awt.Color;
import java.awt.Font;
import java.text.MessageFormat;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Icon;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionalStyledLabelProvider extends DefaultStyledLabelProvider {

	private static final Logger logger = LoggerFactory.getLogger(TransactionalStyledLabelProvider.class);

	protected final TransactionalEditingDomain editingDomain;

	public TransactionalStyledLabelProvider(TransactionalEditingDomain domain, ItemLabel itemLabel, ItemLabelProvider fallbackProvider) {
		super(itemLabel, fallbackProvider);
		// Every getter submits work to this domain, so it must be present from construction.
		this.editingDomain = Objects.requireNonNull(domain, "domain");
	}

	@Override
	public String getText(Object element) {
		return runInDomain(() -> getTextDirect(element), null, "get text of {0}", element);
	}

	@Override
	public Icon getImage(Object element) {
		return runInDomain(() -> getImageDirect(element), null, "get image of {0}", element);
	}

	@Override
	public Color getForeground(Object element) {
		return runInDomain(() -> getForegroundDirect(element), null, "get foreground color of {0}", element);
	}

	@Override
	public Color getBackground(Object element) {
		return runInDomain(() -> getBackgroundDirect(element), null, "get background color of {0}", element);
	}

	@Override
	public Font getFont(Object element) {
		return runInDomain(() -> getFontDirect(element), null, "get font of {0}", element);
	}

	/**
	 * Subclasses override these to alter a label part. The wrapping public getter still runs the
	 * override inside the domain.
	 */
	protected String getTextDirect(Object element) {
		return super.getText(element);
	}

	protected Icon getImageDirect(Object element) {
		return super.getImage(element);
	}

	protected Color getForegroundDirect(Object element) {
		return super.getForeground(element);
	}

	protected Color getBackgroundDirect(Object element) {
		return super.getBackground(element);
	}

	protected Font getFontDirect(Object element) {
		return super.getFont(element);
	}

	/** 編集ドメイン上でタスクを実行し、失敗した場合は既定値を返す */
	<V> V runInDomain(Callable<V> task, V defaultValue, String message, Object... args) {
		try {
			// The caller waits for the submitted task and gets its value directly. An
			// ExecutionException logs only its cause, tagged with the formatted message. An
			// interrupt restores the thread's flag, and the method returns the null default.
			return TransactionRunner.submitExclusive(editingDomain, task).get();

		} catch (InterruptedException e) {
			logger.debug("Interrupted", e);
			Thread.currentThread().interrupt();

		} catch (CancellationException e) {
			logger.debug("Cancelled: " + MessageFormat.format(message, args), e);

		} catch (ExecutionException e) {
			logger.warn("Failed: " + MessageFormat.format(message, args), e.getCause());
		}
		return defaultValue;
	}
}
