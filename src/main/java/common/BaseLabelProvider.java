package common;

/**
 * Base class of ItemLabel implementations.
 */
public abstract class BaseLabelProvider implements ItemLabel {
}
