/*
 * Merges two label sources: each getter asks the ItemLabel first and asks the fallback
 * ItemLabelProvider only when the ItemLabel returns null. All five getters route through
 * orFallback, which holds that rule in one place. The fallback call is passed as a function, so
 * the fallback provider is never asked when the ItemLabel already has a value.
 */
package common;

import java.awt.Color;
import java.awt.Font;
import java.util.function.Function;

import javax.swing.Icon;

/**
 * Answers each label part from the ItemLabel, and from the fallback provider, when there is one,
 * where the ItemLabel gives null.
 */
public class DefaultLabelProvider implements ItemLabelProvider {

    protected final ItemLabel itemLabel;
    protected final ItemLabelProvider fallbackProvider;

    public DefaultLabelProvider(ItemLabel itemLabel, ItemLabelProvider fallbackProvider) {
        this.itemLabel = itemLabel;
        this.fallbackProvider = fallbackProvider;
    }

    @Override
    public String getText(Object element) {
        return orFallback(itemLabel.getText(element), p -> p.getText(element));
    }

    @Override
    public Icon getImage(Object element) {
        return orFallback(itemLabel.getIcon(element), p -> p.getImage(element));
    }

    @Override
    public Color getForeground(Object element) {
        return orFallback(itemLabel.resolveForeground(element), p -> p.getForeground(element));
    }

    @Override
    public Color getBackground(Object element) {
        return orFallback(itemLabel.resolveBackground(element), p -> p.getBackground(element));
    }

    @Override
    public Font getFont(Object element) {
        return orFallback(itemLabel.resolveFont(element), p -> p.getFont(element));
    }

    /**
     * Returns the value unchanged when it is non-null or when there is no fallback provider, so a
     * missing fallback yields null rather than an exception; e.g. a null text with a fallback
     * returns the fallback's text, which may itself be null.
     */
    protected <V> V orFallback(V value, Function<ItemLabelProvider, V> fallback) {
        if (value != null || fallbackProvider == null) {
            return value;
        }
        return fallback.apply(fallbackProvider);
    }
}
