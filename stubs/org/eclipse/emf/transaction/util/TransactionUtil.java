/*
 * Stand-in for org.eclipse.emf.transaction.util.TransactionUtil (EMF Transaction is not served
 * from Maven Central). Only the members this project calls.
 */
package org.eclipse.emf.transaction.util;

import org.eclipse.emf.transaction.TransactionalEditingDomain;

public final class TransactionUtil {

    private TransactionUtil() {
    }

    /**
     * The domain itself when it is of the given type, else null.
     */
    public static <T> T getAdapter(TransactionalEditingDomain domain, Class<T> type) {
        // This stub checks only the domain's own type; EMF's TransactionUtil also asks an
        // Adaptable domain for the adapter.
        return type.isInstance(domain) ? type.cast(domain) : null;
    }
}
