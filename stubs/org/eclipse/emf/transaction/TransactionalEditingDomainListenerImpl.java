/*
 * Stand-in for org.eclipse.emf.transaction.TransactionalEditingDomainListenerImpl (EMF Transaction
 * is not served from Maven Central): a listener that does nothing.
 */
package org.eclipse.emf.transaction;

public class TransactionalEditingDomainListenerImpl implements TransactionalEditingDomainListener {

    @Override
    public void transactionClosed(TransactionalEditingDomainEvent event) {
    }

    @Override
    public void editingDomainDisposing(TransactionalEditingDomainEvent event) {
    }
}
