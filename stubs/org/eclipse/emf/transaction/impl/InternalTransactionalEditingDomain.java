/*
 * Stand-in for org.eclipse.emf.transaction.impl.InternalTransactionalEditingDomain (EMF
 * Transaction is not served from Maven Central). Only the members this project calls.
 */
package org.eclipse.emf.transaction.impl;

import org.eclipse.emf.transaction.TransactionalEditingDomain;

public interface InternalTransactionalEditingDomain extends TransactionalEditingDomain {

    /**
     * The innermost open transaction of the thread that holds the domain, else null.
     */
    InternalTransaction getActiveTransaction();
}
