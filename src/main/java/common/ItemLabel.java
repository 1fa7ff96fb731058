/*
 * Declares the five label parts a renderer asks for per object; the resolve methods may depend on
 * a base font and base colors set through the styleable interfaces.
 */
package common;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;

import net.dalvavo.golf.widget.Widget;

/**
 * The label of an item: its text, icon, font and colors. Each part is null where the item has none.
 */
public interface ItemLabel extends Widget {

    String getText(Object object);

    Icon getIcon(Object object);

    Font resolveFont(Object object);

    Color resolveForeground(Object object);

    Color resolveBackground(Object object);
}
