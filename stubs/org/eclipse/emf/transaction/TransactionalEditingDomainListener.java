/*
 * Stand-in for org.eclipse.emf.transaction.TransactionalEditingDomainListener (EMF Transaction is
 * not served from Maven Central). Only the members this project calls.
 */
package org.eclipse.emf.transaction;

public interface TransactionalEditingDomainListener {

    /**
     * A root transaction has closed and is no longer active.
     */
    void transactionClosed(TransactionalEditingDomainEvent event);

    void editingDomainDisposing(TransactionalEditingDomainEvent event);
}
