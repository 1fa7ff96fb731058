/*
 * Wraps one TableColumn for column configurators; TableSupport makes one for each column it
 * configures.
 */
package common;

import javax.swing.table.TableColumn;

/**
 * Stands for the table column that an entry configures.
 */
public class ColumnProxy {

    protected final TableColumn column;

    public ColumnProxy(TableColumn column) {
        this.column = column;
    }
}
