/*
 * Subclasses DefaultLabelProvider without changes, passing the label and the fallback straight to
 * its constructor.
 */
package common;

/**
 * The label provider of styled views; it answers as DefaultLabelProvider does.
 */
public class DefaultStyledLabelProvider extends DefaultLabelProvider {

    public DefaultStyledLabelProvider(ItemLabel itemLabel, ItemLabelProvider fallbackProvider) {
        super(itemLabel, fallbackProvider);
    }
}
