/*
 * Runs submitted tasks for one transactional editing domain only while no writable transaction is
 * active, with one shared executor per domain. Submitting to an empty queue schedules run through
 * Utl.invokeLater at once if possible. Otherwise the run waits until the domain lifecycle reports
 * that a writable transaction has closed. run drains the queue inside the domain's exclusive
 * access, and the domain's disposal unregisters the executor and cancels what is still queued.
 */
package net.dalvavo.emf.edit.provider.swing;

import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.dalvavo.jomt.jutil.Utl;

import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomainEvent;
import org.eclipse.emf.transaction.TransactionalEditingDomainListenerImpl;
import org.eclipse.emf.transaction.impl.InternalTransaction;
import org.eclipse.emf.transaction.impl.InternalTransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeferredTaskExecutor extends TransactionalEditingDomainListenerImpl implements Runnable, Executor {

	private static final Logger logger = LoggerFactory.getLogger(DeferredTaskExecutor.class);

	private static final Map<TransactionalEditingDomain, DeferredTaskExecutor> instances = new ConcurrentHashMap<>();

	private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();

	private final InternalTransactionalEditingDomain editingDomain;

	private final TransactionalEditingDomain.Lifecycle lifecycle;

	/**
	 * Once set, run discards queued tasks instead of executing them.
	 */
	private boolean disposed;

	/**
	 * コンストラクタ
	 * 
	 * @param domain
	 */
	protected DeferredTaskExecutor(TransactionalEditingDomain domain) {
		this.editingDomain = (InternalTransactionalEditingDomain) domain;
		this.lifecycle = TransactionUtil.getAdapter(domain, TransactionalEditingDomain.Lifecycle.class);
		lifecycle.addTransactionalEditingDomainListener(this);

		logger.debug("An executor has created for '{}'.", domain);
	}

	public static DeferredTaskExecutor getInstance(TransactionalEditingDomain domain) {
		Objects.requireNonNull(domain, "domain");
		// computeIfAbsent creates the executor at most once per domain, so all callers for a
		// domain share one queue and one listener registration.
		return instances.computeIfAbsent(domain, DeferredTaskExecutor::new);
	}

	@Override
	public void transactionClosed(TransactionalEditingDomainEvent event) {
		// Only a writable transaction can have held tasks back. canExecuteNow also keeps a closing
		// nested transaction from triggering while a writable root is still active.
		if (!event.getTransaction().isReadOnly() && canExecuteNow() && !pendingTasks.isEmpty()) {
			logger.trace("Triggering deferred execution of '{}'.", editingDomain);
			Utl.invokeLater(this);
		}
	}
	
	@Override
	public void editingDomainDisposing(TransactionalEditingDomainEvent event) {
		disposed = true;
		dispose();
	}

	@Override
	public void execute(Runnable runnable) {
		// submit new task
		boolean first = pendingTasks.isEmpty();
		// Only the change from empty to non-empty schedules a run. Tasks added behind it are
		// drained by that run, or, if it deferred, after the next writable transaction closes.
		pendingTasks.offer(runnable);

		if (first && canExecuteNow()) {
			logger.trace("Triggering execution of '{}'.", editingDomain);
			Utl.invokeLater(this);
		}
	}

	@Override
	public void run() {
		// Several runs can be scheduled, one from execute and one from transactionClosed; the
		// later one finds the queue drained.
		if (pendingTasks.isEmpty()) {
			logger.trace("All tasks have already been executed.", editingDomain);
			return;
		}

		if (disposed) {
			logger.debug("{} task(s) has been canceled.", pendingTasks.size());
			pendingTasks.clear();
			return;
		}

		Transaction active = editingDomain.getActiveTransaction();
		if (active != null && !active.isReadOnly()) {
			logger.trace("Defer task execution due to active transaction of '{}'.", editingDomain);
			return;
		}

		logger.trace("Executing tasks of '{}'.", editingDomain);
		try {
			editingDomain.runExclusive(() -> {
				Runnable runnable;
				int count = 0;
				// An exception from one task is logged and the loop goes on. With three tasks
				// queued the loop runs a task, yields, runs one, yields, runs one, finds the queue
				// empty and logs a count of 3. Tasks added meanwhile are picked up because
				// emptiness is rechecked on each pass.
				while (true) {
					runnable = pendingTasks.poll();
					try {
						if (runnable != null) {
							runnable.run();
							count++;
						}
					} catch (Exception e) {
						logger.error("An unhandled exception has occurred.", e);
					}

					if (pendingTasks.isEmpty()) {
						logger.trace("Executed {} task(s).", count);
						return;
					}
					editingDomain.yield();
				}
			});
		} catch (InterruptedException e) {
			logger.debug("Interrupted", e);
			Thread.currentThread().interrupt();
		}
	}

	protected boolean canExecuteNow() {
		InternalTransaction active = editingDomain.getActiveTransaction();
		return active == null || active.getRoot().isReadOnly();
	}

	protected void dispose() {
		// The two-argument remove drops the entry only while it still maps to this executor.
		instances.remove(editingDomain, this);
		lifecycle.removeTransactionalEditingDomainListener(this);
		logger.debug("An executor for '{}' has been disposed.", editingDomain);
	}
}
