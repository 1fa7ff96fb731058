/*
 * Converts the image objects that EMF item providers return into Swing icons; DEFAULT is a shared
 * instance, and the class holds no state.
 */
package common;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.eclipse.emf.common.util.URI;

/**
 * Makes icons of item images.
 */
public class IconFactory {

    public static final IconFactory DEFAULT = new IconFactory();

    /**
     * An Icon is returned as is; a URL, or an EMF URI as EMF's item providers give (its fragment is
     * only a hint of the type), is loaded. Anything else, including null, gives null.
     */
    public Icon create(Object image) {
        if (image instanceof Icon) {
            return (Icon) image;
        }
        // A malformed URI or URL yields null instead of an exception, so callers need only check
        // for null.
        try {
            if (image instanceof URI) {
                // The URL is built from the URI's text with the fragment removed; a URI whose
                // scheme URL does not accept throws MalformedURLException and so yields null.
                return new ImageIcon(new URL(((URI) image).trimFragment().toString()));
            }
            else if (image instanceof URL) {
                return new ImageIcon((URL) image);
            }
        } catch (MalformedURLException e) {
            return null;
        }
        return null;
    }
}
