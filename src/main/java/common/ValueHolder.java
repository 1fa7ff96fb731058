/*
 * Declares a single write-only slot that takes a value of any type.
 */
package common;

public interface ValueHolder {

    void setValue(Object value);
}
