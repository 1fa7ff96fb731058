/*
 * Stand-in for org.eclipse.emf.transaction.TransactionalEditingDomain (EMF Transaction is not
 * served from Maven Central). Only the members this project calls.
 */
package org.eclipse.emf.transaction;

import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * An editing domain that one thread at a time holds, reading in read-only transactions and
 * writing through its command stack in read-write transactions.
 */
public interface TransactionalEditingDomain extends EditingDomain {

    /**
     * Runs the task on the calling thread in a read-only transaction, once the domain is free.
     */
    void runExclusive(Runnable read) throws InterruptedException;

    /**
     * Lets a thread waiting for the domain take it, then takes it back.
     */
    void yield();

    void dispose();

    /**
     * Tells listeners of closed transactions and of the domain's disposal.
     */
    interface Lifecycle {

        void addTransactionalEditingDomainListener(TransactionalEditingDomainListener listener);

        void removeTransactionalEditingDomainListener(TransactionalEditingDomainListener listener);
    }
}
