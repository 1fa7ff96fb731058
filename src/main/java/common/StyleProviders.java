/*
 * Holds FontStyleable, through which a renderer hands a label the base font it resolves its fonts
 * against.
 */
package common;

import java.awt.Font;

public final class StyleProviders {

    private StyleProviders() {
    }

    /**
     * A label that takes the base font its font values are resolved against.
     */
    public interface FontStyleable {

        void setFont(Font font);
    }
}
