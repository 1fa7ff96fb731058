/*
 * Stand-in for org.eclipse.emf.transaction.impl.InternalTransaction (EMF Transaction is not served
 * from Maven Central). Only the members this project calls.
 */
package org.eclipse.emf.transaction.impl;

import org.eclipse.emf.transaction.Transaction;

public interface InternalTransaction extends Transaction {

    /**
     * The outermost transaction this one is nested in, or this one.
     */
    InternalTransaction getRoot();
}
