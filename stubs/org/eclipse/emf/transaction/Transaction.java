/*
 * Stand-in for org.eclipse.emf.transaction.Transaction (EMF Transaction is not served from Maven
 * Central). Only the members this project calls.
 */
package org.eclipse.emf.transaction;

public interface Transaction {

    boolean isReadOnly();

    /**
     * The thread that opened the transaction.
     */
    Thread getOwner();
}
