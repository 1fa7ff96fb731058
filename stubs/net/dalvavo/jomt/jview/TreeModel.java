/*
 * Stand-in for the maker's net.dalvavo.jomt.jview.TreeModel, which is not published: a model that
 * is a Swing tree model and a table model at once.
 */
package net.dalvavo.jomt.jview;

import javax.swing.table.TableModel;

public interface TreeModel extends javax.swing.tree.TreeModel, TableModel {
}
