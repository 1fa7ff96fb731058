/*
 * Declares the view-configuring hook that TableSupport implements, which takes the view, its table
 * model and an optional context, plus the entry marker type.
 */
package common;

import javax.swing.JComponent;
import javax.swing.table.TableModel;

/**
 * Configures a view once its model, renderer and editor are set.
 */
public interface ViewExtension {

    void apply(JComponent view, TableModel model, Object context);

    /**
     * Marks an entry that a view extension or an editor factory is built from.
     */
    interface ViewExtensionEntry {
    }
}
