/*
 * Joins a DomainContentProvider with a fixed root input, so one object gives a view both its tree
 * content and its starting element; AbstractViewBuilder takes its adapter factory from an input of
 * this type.
 */
package net.dalvavo.emf.edit.provider.swing;

import common.ProviderModel;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * A content provider that also holds the root input of a view.
 */
public class AdapterProviderModel extends DomainContentProvider implements ProviderModel {

    protected final Object input;

    public AdapterProviderModel(EditingDomain domain, AdapterFactory adapterFactory, Object input) {
        super(domain, adapterFactory);
        this.input = input;
    }

    @Override
    public Object getInput() {
        return input;
    }
}
