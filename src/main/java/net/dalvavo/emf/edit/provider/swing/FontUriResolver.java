/*
 * Derives an AWT Font from a font URI and a base font fixed at construction. resolve takes the
 * family from the URI's authority and the size and style from its two path segments, and starts
 * from the base font's values wherever a part is empty.
 */
package net.dalvavo.emf.edit.provider.swing;

import java.awt.Font;

import javax.swing.UIManager;

import org.eclipse.emf.common.util.URI;

/**
 * Resolves EMF font URIs, font://family/size/style, against a base font. An omitted family, size
 * or style is the base font's; a size with + or - is added to the base size; the style is normal,
 * bold, italic or bold+italic.
 */
public class FontUriResolver {

    protected final Font font;

    /**
     * A null font is replaced by the look and feel's default.
     */
    public FontUriResolver(Font font) {
        this.font = font != null ? font : UIManager.getFont("Label.font");
    }

    /**
     * Returns null for any other URI.
     */
    public Font resolve(URI uri) {
        // Exactly two path segments are required; any other count, or another scheme, gives null.
        if (!"font".equals(uri.scheme()) || uri.segmentCount() != 2) {
            return null;
        }
        String family = uri.authority();
        String size = uri.segment(0);
        String style = uri.segment(1);

        float points = font.getSize2D();
        // e.g. with a 12-point base font, +2 gives 14, -2 gives 10 and 9 gives 9; other text makes
        // parseFloat throw NumberFormatException.
        if (size.startsWith("+") || size.startsWith("-")) {
            points += Float.parseFloat(size);
        }
        else if (!size.isEmpty()) {
            points = Float.parseFloat(size);
        }
        int fontStyle = font.getStyle();
        if (!style.isEmpty()) {
            // Words are matched as substrings, so bolditalic also sets both flags and an unknown
            // word gives plain.
            fontStyle = (style.contains("bold") ? Font.BOLD : Font.PLAIN)
                | (style.contains("italic") ? Font.ITALIC : Font.PLAIN);
        }
        // A font in the new family is built at the base font's style and size, then deriveFont
        // applies the resolved style and size.
        Font base = family == null || family.isEmpty() ? font : new Font(family, font.getStyle(), font.getSize());
        return base.deriveFont(fontStyle, points);
    }
}
