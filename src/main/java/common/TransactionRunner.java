/*
 * Executes a Callable through TransactionalEditingDomain.runExclusive and returns its outcome.
 * submitExclusive wraps the task in a FutureTask and lets the domain run it, so the returned
 * Future is already complete; runExclusive then unwraps the result or the exception. isModifiable
 * is a separate check that callers make before writing.
 */
package common;

import com.google.common.base.Throwables;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.InternalTransactionalEditingDomain;

/**
 * Runs tasks on the calling thread under exclusive access to a transactional editing domain.
 */
public final class TransactionRunner {

    private TransactionRunner() {
    }

    /**
     * Returns the task's result. An exception thrown by the task is rethrown, a checked one
     * wrapped in a RuntimeException.
     */
    public static <V> V runExclusive(TransactionalEditingDomain domain, Callable<V> task)
            throws InterruptedException {
        try {
            // get() returns at once because the task has already run; an ExecutionException
            // carries the task's own exception as its cause.
            return submitExclusive(domain, task).get();
        } catch (ExecutionException e) {
            // Unchecked causes (RuntimeException or Error) are rethrown unchanged, so only a
            // checked cause reaches the wrapping line below.
            Throwables.throwIfUnchecked(e.getCause());
            throw new RuntimeException(e.getCause());
        }
    }

    /**
     * Runs the task at once; the returned Future holds its result or the exception it threw.
     */
    public static <V> Future<V> submitExclusive(TransactionalEditingDomain domain, Callable<V> task)
            throws InterruptedException {
        FutureTask<V> future = new FutureTask<>(task);
        // domain.runExclusive can throw InterruptedException while waiting for access, and that
        // exception passes straight to the caller.
        domain.runExclusive(future);
        return future;
    }

    /**
     * True when the domain is live (it has a command stack) and the calling thread is not in a
     * read-only transaction.
     */
    public static boolean isModifiable(TransactionalEditingDomain domain) {
        // A domain without a command stack is treated as unable to accept changes.
        if (domain.getCommandStack() == null) {
            return false;
        }
        // Only the internal domain API exposes the active transaction; any other domain is treated
        // as having none.
        Transaction active = domain instanceof InternalTransactionalEditingDomain ?
            ((InternalTransactionalEditingDomain) domain).getActiveTransaction() : null;
        // Modifiable unless the active transaction both belongs to this thread and is read-only; a
        // read-only transaction owned by another thread does not block.
        return active == null || active.getOwner() != Thread.currentThread() || !active.isReadOnly();
    }
}
