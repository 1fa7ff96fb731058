/*
 * Tests the transactional label providers and the URI resolvers for fonts and colors. Items
 * answers every query the same way, except that getText throws for the object "broken". label
 * wraps an Items in a LabelProviderAdapter with a base font and foreground. Relative font and
 * color URIs are resolved against that base, which is how the expected bold font and dark blue
 * background arise.
 */
package net.dalvavo.emf.edit.provider.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import common.DefaultLabelProvider;
import common.ItemLabelProvider;

import example.TreeViewExample;

import java.awt.Color;
import java.awt.Font;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.edit.EMFEditPlugin;
import org.eclipse.emf.edit.provider.IItemColorProvider;
import org.eclipse.emf.edit.provider.IItemFontProvider;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.TransactionalEditingDomainImpl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class LabelProviderTest {

    /** An item provider that gives its text, EMF's item image, a bold font and URI colors. */
    static class Items implements IItemLabelProvider, IItemFontProvider, IItemColorProvider {

        final String text;

        Items(String text) {
            this.text = text;
        }

        @Override
        public String getText(Object object) {
            // The throw drives the provider's failure path. The test expects null text for this
            // object rather than an exception reaching the caller.
            if ("broken".equals(object)) {
                throw new IllegalStateException("broken item");
            }
            return text;
        }

        @Override
        public Object getImage(Object object) {
            return EMFEditPlugin.INSTANCE.getImage("full/obj16/Item");
        }

        @Override
        public Object getFont(Object object) {
            return IItemFontProvider.BOLD_FONT;
        }

        @Override
        public Object getForeground(Object object) {
            return URI.createURI("color://rgb/255/0/0");
        }

        @Override
        public Object getBackground(Object object) {
            return IItemColorProvider.GRAYED_OUT_COLOR;
        }
    }

    static PropertyDescriptorAdapter.LabelProviderAdapter label(String text) {
        PropertyDescriptorAdapter.LabelProviderAdapter label = new PropertyDescriptorAdapter.LabelProviderAdapter(new Items(text));
        // These base values decide the expectations: bold applied to plain Dialog 12 gives bold
        // Dialog 12, and grayed-out applied to blue gives (0, 0, 128).
        label.setFont(new Font(Font.DIALOG, Font.PLAIN, 12));
        label.setForeground(Color.BLUE);
        return label;
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void answersFromLabelThenFallbackOnTheDomain(boolean styled) {
        TransactionalEditingDomain domain = new TransactionalEditingDomainImpl(TreeViewExample.createAdapterFactory());
        ItemLabelProvider fallback = new DefaultLabelProvider(label("Fallback"), null);
        // Both provider kinds run the same checks. The primary label has null text, so text must
        // come from the fallback, while image, font and colors come from the primary.
        ItemLabelProvider provider = styled ? new TransactionalStyledLabelProvider(domain, label(null), fallback)
            : new TransactionalLabelProvider(domain, label(null), fallback);

        assertEquals("Fallback", provider.getText("item"));
        assertNotNull(provider.getImage("item"));
        assertEquals(new Font(Font.DIALOG, Font.BOLD, 12), provider.getFont("item"));
        // The foreground URI asks for red components 255, 0, 0, which equal Color.RED.
        assertEquals(Color.RED, provider.getForeground("item"));
        // the grayed-out color is the foreground's hue and saturation at half brightness
        assertEquals(new Color(0, 0, 128), provider.getBackground("item"));
        // The failing getText yields null instead of the fallback's text.
        assertNull(provider.getText("broken"));
    }

    @Test
    void fontUriForms() {
        // Base font for the relative forms: Dialog, italic, size 12.
        FontUriResolver resolver = new FontUriResolver(new Font(Font.DIALOG, Font.ITALIC, 12));
        assertEquals(new Font(Font.DIALOG, Font.BOLD, 12), resolver.resolve(IItemFontProvider.BOLD_FONT));
        // Signed sizes are relative to the base and keep its family and style: 12 + 2 = 14 and 12
        // - 2 = 10.
        assertEquals(new Font(Font.DIALOG, Font.ITALIC, 14), resolver.resolve(URI.createURI("font:///+2/")));
        assertEquals(new Font(Font.DIALOG, Font.ITALIC, 10), resolver.resolve(URI.createURI("font:///-2/")));
        // A URI naming family, size and style replaces all three base values.
        assertEquals(new Font(Font.SERIF, Font.BOLD | Font.ITALIC, 9),
            resolver.resolve(URI.createURI("font://Serif/9/bold+italic")));
        // The normal font keeps the base family and size but drops italic, giving plain style.
        assertEquals(new Font(Font.DIALOG, Font.PLAIN, 12), resolver.resolve(IItemFontProvider.NORMAL_FONT));
        // A URI with another scheme gives null rather than the base font.
        assertNull(resolver.resolve(URI.createURI("color://rgb/0/0/0")));
    }

    @Test
    void colorUriForms() {
        // The first color serves as foreground and the second as background: grayed-out derives
        // from red, and the word background picks values from blue.
        ColorUriResolver resolver = new ColorUriResolver(Color.RED, Color.BLUE);
        assertEquals(new Color(0, 128, 255), resolver.resolve(URI.createURI("color://rgb/0/128/255")));
        // Red at half brightness: 255 × 0.5 rounds to 128, giving (128, 0, 0).
        assertEquals(new Color(128, 0, 0), resolver.resolve(IItemColorProvider.GRAYED_OUT_COLOR));
        // The hsb form takes hue in degrees: 120 with full saturation and brightness gives pure
        // green.
        assertEquals(Color.GREEN, resolver.resolve(URI.createURI("color://hsb/120/1/1")));
        // Each word takes that component from the named color: hue from blue, saturation 1 from
        // red, brightness 1 from blue, which gives blue.
        assertEquals(Color.BLUE, resolver.resolve(URI.createURI("color://hsb/background/foreground/background")));
        // An unknown color model and a font URI both resolve to null.
        assertNull(resolver.resolve(URI.createURI("color://cmyk/0/0/0")));
        assertNull(resolver.resolve(URI.createURI("font:////bold")));
    }
}
