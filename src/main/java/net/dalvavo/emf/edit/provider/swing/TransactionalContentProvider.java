/*
 * Tree content provider whose structural queries each run inside a transactional editing domain
 * through runInDomain. The results come from the superclass via the overridable Direct methods. A
 * failed, cancelled or interrupted query yields an empty list, null or false instead of an
 * exception. Property sources are wrapped so their reads also run in the domain. Deferred work
 * goes to the viewer when it is an Executor, otherwise to the domain's shared
 * DeferredTaskExecutor.
 */
package net.dalvavo.emf.edit.provider.swing;

import common.TransactionRunner;
import common.PropertySource;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionalContentProvider extends DomainContentProvider {

	private static final Logger logger = LoggerFactory.getLogger(TransactionalContentProvider.class);

	protected final DeferredTaskExecutor executor;

	public TransactionalContentProvider(TransactionalEditingDomain domain,
			AdapterFactory adapterFactory) {
		super(domain, adapterFactory);

		// Every provider for the same domain shares this executor and therefore its pending queue.
		this.executor = DeferredTaskExecutor.getInstance(domain);
	}

	public TransactionalEditingDomain getTransactionalDomain() {
		return (TransactionalEditingDomain) super.getDomain();
	}

	@Override
	public Collection<?> getElements(Object element) {
		return runInDomain(() -> getElementsDirect(element), Collections.emptyList(),
				"get elements of {0}", element);
	}

	@Override
	public Collection<?> getChildren(Object element) {
		return runInDomain(() -> getChildrenDirect(element), Collections.emptyList(),
				"get children of {0}", element);
	}

	@Override
	public Object getParent(Object element) {
		return runInDomain(() -> getParentDirect(element), null, "get parent of {0}", element);
	}

	@Override
	public boolean hasChildren(Object element) {
		// Boolean.FALSE as the default keeps the unboxing to boolean from meeting null when the
		// query fails.
		return runInDomain(() -> hasChildrenDirect(element), Boolean.FALSE, "get whether {0} has children", element);
	}

	@Override
	public PropertySource getPropertySource(Object element) {
		// The lookup runs on the calling thread outside the domain. Only reads made through the
		// returned wrapper run inside it.
		PropertySource propertySource = getPropertySourceDirect(element);
		if (propertySource == null) {
			return null;
		} else {
			return new TransactionalPropertySource(getTransactionalDomain(), propertySource);
		}
	}

	/**
	 * Overriding a Direct method changes the result while the public method still runs it inside
	 * the domain.
	 */
	protected Collection<?> getElementsDirect(Object element) {
		return super.getElements(element);
	}

	protected Collection<?> getChildrenDirect(Object element) {
		return super.getChildren(element);
	}

	protected Object getParentDirect(Object element) {
		return super.getParent(element);
	}

	protected boolean hasChildrenDirect(Object element) {
		return super.hasChildren(element);
	}

	protected PropertySource getPropertySourceDirect(Object element) {
		return super.getPropertySource(element);
	}

	/**
	 * ビューアが {@link Executor} であればそれに委譲し、そうでなければ遅延実行用の executor に委譲する。
	 */
	@Override
	protected void runLater(Runnable r) {
		Objects.requireNonNull(r);
		if (viewer instanceof Executor) {
			((Executor) viewer).execute(r);
		} else {
			executor.execute(r);
		}
	}

	/** 編集ドメイン上でタスクを実行し、失敗した場合は既定値を返す */
	<V> V runInDomain(Callable<V> task, V defaultValue, String message, Object... args) {
		try {
			// Blocks the caller until the task has run and returns its result as is, null
			// included. The message is formatted only when a cancellation or failure is logged. An
			// interrupt re-sets the thread's flag and falls through to the default.
			return TransactionRunner.submitExclusive(getTransactionalDomain(), task).get();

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

	@Override
	public EditingDomain getDomain() {
		return getTransactionalDomain();
	}
}
