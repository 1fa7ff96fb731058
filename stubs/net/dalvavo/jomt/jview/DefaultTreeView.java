/*
 * Stand-in for the maker's net.dalvavo.jomt.jview.DefaultTreeView, which is not published: a
 * TreeView with the default look.
 */
package net.dalvavo.jomt.jview;

public class DefaultTreeView extends TreeView {

    private static final long serialVersionUID = 1L;
}
