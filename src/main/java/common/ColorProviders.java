/*
 * Holds ColorStyleable, the interface through which a renderer hands a label the base colors it
 * resolves its own colors against.
 */
package common;

import java.awt.Color;

public final class ColorProviders {

    private ColorProviders() {
    }

    /**
     * A label that takes the base colors its color values are resolved against.
     */
    public interface ColorStyleable {

        void setForeground(Color foreground);

        void setBackground(Color background);
    }
}
