/*
 * Wraps an EMF item property descriptor together with its target object as a PropertyItem,
 * forwarding each query to the descriptor with the target as argument. The nested label adapter
 * turns EMF label, image, font and color values into Swing Icon, Font and Color objects, resolving
 * URI-form values against base font and colors set on the adapter. Editors come from looking up a
 * factory in an editor registry, which falls back to the registry's DEFAULT when none is given.
 */
package net.dalvavo.emf.edit.provider.swing;

import common.PropertyEditorResult;
import common.PropertyItem;
import common.IconFactory;
import common.StyleProviders;
import common.ColorProviders;
import common.ItemLabel;
import common.BaseLabelProvider;

import com.google.common.base.MoreObjects;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.edit.provider.IItemColorProvider;
import org.eclipse.emf.edit.provider.IItemFontProvider;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;

public class PropertyDescriptorAdapter implements PropertyItem {

    protected PropertyEditorFactory.EditorFactoryRegistry editorRegistry;
    protected Object target;
    protected IItemPropertyDescriptor propertyDescriptor;

    public PropertyDescriptorAdapter(
            Object target,
            IItemPropertyDescriptor propertyDescriptor) {
        this(null, target, propertyDescriptor);
    }

    public PropertyDescriptorAdapter(
            PropertyEditorFactory.EditorFactoryRegistry editorRegistry,
            Object target,
            IItemPropertyDescriptor propertyDescriptor) {
        // Guava's firstNonNull throws if both arguments are null, so after construction
        // editorRegistry is never null and createPropertyEditor calls it without a check.
        this.editorRegistry = MoreObjects.firstNonNull(editorRegistry, PropertyEditorFactory.EditorFactoryRegistry.DEFAULT);
        this.target = target;
        this.propertyDescriptor = propertyDescriptor;
    }

    public String getCategory() {
        return propertyDescriptor.getCategory(target);
    }

    public String getDescription() {
        return propertyDescriptor.getDescription(target);
    }

    public String getDisplayName() {
        return propertyDescriptor.getDisplayName(target);
    }

    public String[] getFilterFlags() {
        return propertyDescriptor.getFilterFlags(target);
    }

    public Object getHelpContextIds() {
        return propertyDescriptor.getHelpContextIds(target);
    }

    public Object getFeature() {
        return propertyDescriptor.getFeature(target);
    }

    @Override
    public Object getId() {
        return propertyDescriptor.getId(target);
    }

    /**
     * Each call builds a new adapter, so fonts and colors set on one returned label do not carry
     * over to the next.
     */
    public ItemLabel createLabelProvider() {
        IItemLabelProvider labelProvider = propertyDescriptor.getLabelProvider(target);
        return new LabelProviderAdapter(labelProvider);
    }

    /**
     * The font, foreground and background fields are base values that only feed URI resolution.
     * The resolve methods return null when the wrapped provider lacks the matching EMF font or
     * color interface, or when it returns something that is neither a URI nor a ready Font or
     * Color.
     */
    static protected class LabelProviderAdapter
        extends BaseLabelProvider
        implements StyleProviders.FontStyleable, ColorProviders.ColorStyleable {

        private IItemLabelProvider labelProvider;
        private Font font;
        private Color foreground;
        private Color background;

        public LabelProviderAdapter(IItemLabelProvider labelProvider) {
            this.labelProvider = labelProvider;
        }

        public Font getFont() {
            return font;
        }

        public void setFont(Font font) {
            this.font = font;
        }

        public Color getForeground() {
            return foreground;
        }

        public void setForeground(Color foreground) {
            this.foreground = foreground;
        }

        public Color getBackground() {
            return background;
        }

        public void setBackground(Color background) {
            this.background = background;
        }

        @Override
        public String getText(Object object) {
            return labelProvider.getText(object);
        }

        public Icon getIcon(Object object) {
            // The EMF image object is handed to the shared IconFactory, which decides how it
            // becomes a Swing Icon.
            return IconFactory.DEFAULT.create(labelProvider.getImage(object));
        }

        public Font resolveFont(Object object) {
            if (labelProvider instanceof IItemFontProvider) {
                return toFont(
                    ((IItemFontProvider) labelProvider)
                        .getFont(object));
            }
            return null;
        }

        public Color resolveForeground(Object object) {
            if (labelProvider instanceof IItemColorProvider) {
                return toColor(
                    ((IItemColorProvider) labelProvider)
                        .getForeground(object));
            }
            return null;
        }

        public Color resolveBackground(Object object) {
            if (labelProvider instanceof IItemColorProvider) {
                return toColor(
                    ((IItemColorProvider) labelProvider)
                        .getBackground(object));
            }
            return null;
        }

        /**
         * A URI goes to the resolver, and a Color passes through unchanged. Anything else,
         * including null, yields null.
         */
        protected Color toColor(Object object) {
            if (object instanceof URI) {
                return colorFromUri((URI) object);
            }
            else if (object instanceof Color) {
                return (Color) object;
            }
            return null;
        }

        Color colorFromUri(URI uri) {
            // A fresh resolver is built on every call from the current foreground and background,
            // so setters called before resolving change the result.
            return new ColorUriResolver(foreground, background).resolve(uri);
        }

        protected Font toFont(Object object) {
            if (object instanceof URI) {
                return fontFromUri((URI) object);
            }
            else if (object instanceof Font) {
                return (Font) object;
            }
            return null;
        }

        Font fontFromUri(URI uri) {
            // As with colors, the resolver is rebuilt with the current base font on every call.
            return new FontUriResolver(font).resolve(uri);
        }
    }

    /**
     * Delegates to createLabelProvider, so a subclass overriding that method changes the default
     * label too.
     */
    protected ItemLabel createDefaultLabelProvider() {
        return createLabelProvider();
    }

    public boolean matches(PropertyItem predicate) {
        // Returns false for every argument.
        return false;
    }

    /**
     * Returns null when the registry has no factory for this target and descriptor.
     */
    public PropertyEditorResult createPropertyEditor() {
        PropertyEditorFactory editorFactory =
            editorRegistry.findEditorFactory(target, propertyDescriptor);
        if (editorFactory != null) {
            return editorFactory.createResult(target, propertyDescriptor);
        }
        return null;
    }
}
