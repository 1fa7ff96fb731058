/*
 * Stand-in for org.eclipse.emf.transaction.impl.TransactionalEditingDomainImpl (EMF Transaction is
 * not served from Maven Central): a small working domain. One thread at a time holds it
 * (reentrant); reads run in read-only transactions, the command stack runs in read-write ones.
 */
package org.eclipse.emf.transaction.impl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomainEvent;
import org.eclipse.emf.transaction.TransactionalEditingDomainListener;

public class TransactionalEditingDomainImpl extends AdapterFactoryEditingDomain
        implements InternalTransactionalEditingDomain, TransactionalEditingDomain.Lifecycle {

    /** Fair, so that a thread that gives the domain up queues behind those waiting for it. */
    private final ReentrantLock lock = new ReentrantLock(true);

    private final List<TransactionalEditingDomainListener> listeners = new CopyOnWriteArrayList<>();

    /** The innermost open transaction of the thread holding the lock. */
    private volatile TransactionImpl active;

    public TransactionalEditingDomainImpl(AdapterFactory adapterFactory) {
        super(adapterFactory, null);
        // Commands run on a plain BasicCommandStack whose execute, undo and redo each take a
        // read-write transaction first, whereas EMF's own domain uses a TransactionalCommandStack.
        commandStack = new BasicCommandStack() {
            @Override
            public void execute(Command command) {
                write(() -> super.execute(command));
            }

            @Override
            public void undo() {
                write(super::undo);
            }

            @Override
            public void redo() {
                write(super::redo);
            }
        };
    }

    @Override
    public void runExclusive(Runnable read) throws InterruptedException {
        lock.lockInterruptibly();
        transact(true, read);
    }

    /**
     * Refused inside a read-only transaction of the calling thread.
     */
    protected void write(Runnable task) {
        lock.lock();
        if (active != null && active.isReadOnly()) {
            lock.unlock();
            throw new IllegalStateException("Cannot write in a read-only transaction");
        }
        transact(false, task);
    }

    /**
     * Runs the task in a new transaction nested in the active one, then closes it and gives up the
     * lock that the caller took.
     */
    private void transact(boolean readOnly, Runnable task) {
        TransactionImpl transaction = new TransactionImpl(readOnly, active);
        active = transaction;
        try {
            task.run();
        } finally {
            active = transaction.parent;
            if (transaction.parent == null) {
                TransactionalEditingDomainEvent event = new TransactionalEditingDomainEvent(transaction);
                listeners.forEach(l -> l.transactionClosed(event));
            }
            lock.unlock();
        }
    }

    @Override
    public InternalTransaction getActiveTransaction() {
        return active;
    }

    @Override
    public void yield() {
        if (!lock.isHeldByCurrentThread() || !lock.hasQueuedThreads()) {
            return;
        }
        TransactionImpl held = active;
        int holds = lock.getHoldCount();
        active = null;
        for (int i = 0; i < holds; i++) {
            lock.unlock();
        }
        for (int i = 0; i < holds; i++) {
            lock.lock();
        }
        active = held;
    }

    @Override
    public void dispose() {
        TransactionalEditingDomainEvent event = new TransactionalEditingDomainEvent(null);
        listeners.forEach(l -> l.editingDomainDisposing(event));
        commandStack = null;
    }

    @Override
    public void addTransactionalEditingDomainListener(TransactionalEditingDomainListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeTransactionalEditingDomainListener(TransactionalEditingDomainListener listener) {
        listeners.remove(listener);
    }

    private static final class TransactionImpl implements InternalTransaction {

        final boolean readOnly;
        final TransactionImpl parent;
        final Thread owner = Thread.currentThread();

        TransactionImpl(boolean readOnly, TransactionImpl parent) {
            this.readOnly = readOnly;
            this.parent = parent;
        }

        @Override
        public boolean isReadOnly() {
            return readOnly;
        }

        @Override
        public Thread getOwner() {
            return owner;
        }

        @Override
        public InternalTransaction getRoot() {
            return parent == null ? this : parent.getRoot();
        }
    }
}
