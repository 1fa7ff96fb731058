package common;

/**
 * Marks a factory of a view's cell editors.
 */
public interface CellEditorFactory {
}
