/*
 * Turns color URIs into AWT colors relative to a foreground and a background fixed at
 * construction. resolve checks the scheme and the segment count, then fills each channel with
 * either a literal number or the matching component of one of the two base colors, in RGB or in
 * HSB space. Base components are scaled into the units the URI uses and scaled back before the
 * Color is built.
 */
package net.dalvavo.emf.edit.provider.swing;

import java.awt.Color;
import java.util.List;

import javax.swing.UIManager;

import org.eclipse.emf.common.util.URI;

/**
 * Resolves EMF color URIs, color://rgb/red/green/blue (0-255) and color://hsb/hue/saturation/
 * brightness (0-360, 0-1, 0-1). A component given as "background" takes the background's, and
 * one given as "foreground" or omitted takes the foreground's.
 */
public class ColorUriResolver {

    protected final Color foreground;
    protected final Color background;

    /**
     * A null color is replaced by the look and feel's default.
     */
    public ColorUriResolver(Color foreground, Color background) {
        // If the look and feel also has no value, the field stays null and resolve later fails
        // with a NullPointerException.
        this.foreground = foreground != null ? foreground : UIManager.getColor("Label.foreground");
        this.background = background != null ? background : UIManager.getColor("Label.background");
    }

    /**
     * Returns null for any other URI.
     */
    public Color resolve(URI uri) {
        if (!"color".equals(uri.scheme()) || uri.segmentCount() != 3) {
            return null;
        }
        if ("rgb".equals(uri.authority())) {
            float[] fg = foreground.getRGBColorComponents(null);
            float[] bg = background.getRGBColorComponents(null);
            float[] rgb = new float[3];
            for (int i = 0; i < 3; i++) {
                rgb[i] = component(uri.segmentsList(), i, fg[i] * 255, bg[i] * 255) / 255;
            }
            return new Color(rgb[0], rgb[1], rgb[2]);
        }
        else if ("hsb".equals(uri.authority())) {
            float[] fg = Color.RGBtoHSB(foreground.getRed(), foreground.getGreen(), foreground.getBlue(), null);
            float[] bg = Color.RGBtoHSB(background.getRed(), background.getGreen(), background.getBlue(), null);
            float[] hsb = new float[3];
            for (int i = 0; i < 3; i++) {
                // The hue is given in degrees, and Color takes it as a fraction of a turn.
                float scale = i == 0 ? 360 : 1;
                hsb[i] = component(uri.segmentsList(), i, fg[i] * scale, bg[i] * scale) / scale;
            }
            return Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
        }
        return null;
    }

    /**
     * An empty segment, as from a doubled slash, counts as the foreground; only the exact words
     * background and foreground are keywords, and anything else must parse as a number.
     */
    private static float component(List<String> segments, int index, float foreground, float background) {
        String segment = segments.get(index);
        if ("background".equals(segment)) {
            return background;
        }
        else if (segment.isEmpty() || "foreground".equals(segment)) {
            return foreground;
        }
        return Float.parseFloat(segment);
    }
}
