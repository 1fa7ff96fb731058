package common;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Makes icons of item images.
 */
public class IconFactory {

    public static final IconFactory DEFAULT = new IconFactory();

    /**
     * An Icon is returned as is and a URL, as EMF's item providers give, is loaded; anything else,
     * including null, gives null.
     */
    public Icon create(Object image) {
        if (image instanceof Icon) {
            return (Icon) image;
        }
        else if (image instanceof URL) {
            return new ImageIcon((URL) image);
        }
        return null;
    }
}
