/*
 * Stand-in for org.eclipse.emf.transaction.TransactionalEditingDomainEvent (EMF Transaction is not
 * served from Maven Central). Only the members this project calls.
 */
package org.eclipse.emf.transaction;

public class TransactionalEditingDomainEvent {

    private final Transaction transaction;

    public TransactionalEditingDomainEvent(Transaction transaction) {
        this.transaction = transaction;
    }

    /**
     * The transaction the event is about; null for a disposal.
     */
    public Transaction getTransaction() {
        return transaction;
    }
}
