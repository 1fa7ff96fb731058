/*
 * Declares the element-to-label interface that DefaultLabelProvider implements and also uses as
 * its optional fallback source.
 */
package common;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;

/**
 * Label parts of model elements, null where an element has none.
 */
public interface ItemLabelProvider {

    String getText(Object element);

    Icon getImage(Object element);

    Color getForeground(Object element);

    Color getBackground(Object element);

    Font getFont(Object element);
}
