/*
 * Stand-in for the maker's net.dalvavo.jomt.jview.TreeView, which is not published: a scroll pane
 * that shows a JTree over a TreeModel.
 */
package net.dalvavo.jomt.jview;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.table.TableModel;

public class TreeView extends JScrollPane {

    private static final long serialVersionUID = 1L;

    private final JTree tree = new JTree((javax.swing.tree.TreeModel) null);

    private TreeModel model;

    public TreeView() {
        setViewportView(tree);
    }

    public JTree getTree() {
        return tree;
    }

    public void setModel(TreeModel model) {
        this.model = model;
        tree.setModel(model);
    }

    public TableModel getModel() {
        return model;
    }
}
