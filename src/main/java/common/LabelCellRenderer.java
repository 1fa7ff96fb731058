/*
 * Renders JTree nodes from an ItemLabel on top of DefaultTreeCellRenderer. Each render call first
 * lets the superclass fill in its defaults, then gives a styleable label the base font and colors,
 * then overrides text, icon and foreground where the label returns a value. Font and background
 * are stored in per-call fields that the overridden getters return, so one cell's values do not
 * carry over to the next.
 */
package common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree renderer that draws each node with its ItemLabel's text, icon, font and colors. A part the
 * label gives as null keeps the renderer's default.
 */
public class LabelCellRenderer extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 1L;

    protected final ItemLabel itemLabel;

    /** The label's font and background of the cell being rendered, or null. */
    private Font labelFont;
    private Color labelBackground;

    public LabelCellRenderer(ItemLabel itemLabel) {
        this.itemLabel = itemLabel;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // Clearing these first makes getFont and getBackgroundNonSelectionColor return the
        // renderer defaults while the label receives its base values below, and keeps the previous
        // cell's font and background from leaking into this one.
        labelFont = null;
        labelBackground = null;
        // A styleable label resolves its values against the tree's font and this renderer's colors.
        if (itemLabel instanceof StyleProviders.FontStyleable) {
            ((StyleProviders.FontStyleable) itemLabel).setFont(getFont());
        }
        if (itemLabel instanceof ColorProviders.ColorStyleable) {
            ((ColorProviders.ColorStyleable) itemLabel).setForeground(getForeground());
            ((ColorProviders.ColorStyleable) itemLabel).setBackground(getBackgroundNonSelectionColor());
        }
        // Text, icon and foreground are set directly, because the superclass call above resets
        // them on every render.
        String text = itemLabel.getText(value);
        if (text != null) {
            setText(text);
        }
        Icon icon = itemLabel.getIcon(value);
        if (icon != null) {
            setIcon(icon);
        }
        Color foreground = itemLabel.resolveForeground(value);
        if (foreground != null) {
            setForeground(foreground);
        }
        // Stored rather than set, so the value lasts only until the next render call; the
        // background replaces only the non-selection color, so selected rows keep the selection
        // color.
        labelFont = itemLabel.resolveFont(value);
        labelBackground = itemLabel.resolveBackground(value);
        return this;
    }

    @Override
    public Font getFont() {
        return labelFont != null ? labelFont : super.getFont();
    }

    @Override
    public Color getBackgroundNonSelectionColor() {
        return labelBackground != null ? labelBackground : super.getBackgroundNonSelectionColor();
    }
}
