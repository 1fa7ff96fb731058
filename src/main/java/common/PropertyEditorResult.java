package common;

/**
 * Marks what a property editor factory creates.
 */
public interface PropertyEditorResult {
}
