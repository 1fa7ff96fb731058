/*
 * Stand-in for the maker's net.dalvavo.emf.common.ecore.EClassHelper, which is not published.
 * Only the members this project calls.
 */
package net.dalvavo.emf.common.ecore;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcorePackage;

public final class EClassHelper {

    private EClassHelper() {
    }

    /**
     * True when an object of class type is an eClass; EObject's class takes every class.
     */
    public static boolean isAssignable(EClass eClass, EClass type) {
        return eClass == EcorePackage.Literals.EOBJECT || eClass.isSuperTypeOf(type);
    }
}
