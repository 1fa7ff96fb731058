package common;

/**
 * Marks a source of the items a view shows.
 */
public interface ItemSource {
}
