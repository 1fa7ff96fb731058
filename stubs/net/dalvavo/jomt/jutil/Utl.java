/*
 * Stand-in for the maker's net.dalvavo.jomt.jutil.Utl, which is not published. Only the members
 * this project calls.
 */
package net.dalvavo.jomt.jutil;

import javax.swing.SwingUtilities;

public final class Utl {

    private Utl() {
    }

    /**
     * Runs the task later on the Swing event thread.
     */
    public static void invokeLater(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }
}
