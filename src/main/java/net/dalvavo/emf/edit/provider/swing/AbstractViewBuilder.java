/*
 * Holds the state that a view builder shares between building and configuring: the editing domain,
 * the input and an optional font. Subclasses implement buildComponent and configureComponent.
 * getAdapterFactory takes the factory from the input first and from the domain second, and
 * createWidget builds a label over that factory, so setInput must come before createWidget when
 * the input carries the factory.
 */
package net.dalvavo.emf.edit.provider.swing;

import java.awt.Font;

import javax.swing.JComponent;

import net.dalvavo.golf.widget.Widget;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.AdapterFactoryItemDelegator;

/**
 * Base of the view builders: the editing domain, the input and the font that a view is built
 * with.
 */
public abstract class AbstractViewBuilder {

    protected EditingDomain editingDomain;
    protected Font font;
    protected final Object self = this;
    /**
     * Null until setInput is called; getAdapterFactory reads it on every call, so changing the
     * input changes the factory that later widgets use.
     */
    private Object input;

    protected AbstractViewBuilder() {
    }

    protected AbstractViewBuilder(EditingDomain editingDomain) {
        this.editingDomain = editingDomain;
    }

    public Object getInput() {
        return input;
    }

    public void setInput(Object input) {
        this.input = input;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    /**
     * The input's adapter factory when the input is an AdapterProviderModel, else the editing
     * domain's; null when neither has one.
     */
    public AdapterFactory getAdapterFactory() {
        // An input that is an AdapterProviderModel takes precedence even when the domain also has
        // a factory.
        if (input instanceof AdapterProviderModel) {
            return ((AdapterProviderModel) input).getAdapterFactory();
        }
        else if (editingDomain instanceof AdapterFactoryEditingDomain) {
            return ((AdapterFactoryEditingDomain) editingDomain).getAdapterFactory();
        }
        return null;
    }

    /**
     * A new label over the item providers of the adapter factory.
     */
    protected Widget createWidget(JComponent component) {
        // The component argument is not used; a new adapter is made on each call, and a null
        // factory from getAdapterFactory is passed to the delegator unchanged.
        return new PropertyDescriptorAdapter.LabelProviderAdapter(
            new AdapterFactoryItemDelegator(getAdapterFactory()));
    }

    public abstract JComponent configureComponent(JComponent component);

    public abstract JComponent buildComponent();
}
