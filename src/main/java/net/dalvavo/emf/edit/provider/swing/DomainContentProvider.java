/*
 * Answers tree-content questions by adapting each element through the adapter factory to the EMF
 * item-provider interface it needs, and returns empty results when no adapter fits. It registers
 * as a change listener at construction and must be disposed to unregister. Changes go to whichever
 * viewer inputChanged last supplied, provided that viewer is an INotifyChangedListener, and are
 * always deferred through runLater.
 */
package net.dalvavo.emf.edit.provider.swing;

import common.ItemProvider;
import common.PropertySource;

import java.util.Collection;
import java.util.Collections;

import net.dalvavo.jomt.jutil.Utl;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IChangeNotifier;
import org.eclipse.emf.edit.provider.IDisposable;
import org.eclipse.emf.edit.provider.INotifyChangedListener;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.provider.IStructuredItemContentProvider;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;

/**
 * Content provider over the item providers of an adapter factory. It listens to the factory and
 * hands each change to its viewer later, on the Swing event thread.
 */
public class DomainContentProvider implements ItemProvider, INotifyChangedListener, IDisposable {

    protected final EditingDomain domain;
    protected final AdapterFactory adapterFactory;
    protected Object viewer;

    public DomainContentProvider(EditingDomain domain, AdapterFactory adapterFactory) {
        this.domain = domain;
        this.adapterFactory = adapterFactory;
        // Only a factory that is an IChangeNotifier is listened to; with any other factory no
        // change reaches the viewer and dispose does nothing.
        if (adapterFactory instanceof IChangeNotifier) {
            ((IChangeNotifier) adapterFactory).addListener(this);
        }
    }

    public EditingDomain getDomain() {
        return domain;
    }

    public AdapterFactory getAdapterFactory() {
        return adapterFactory;
    }

    @Override
    public Collection<?> getElements(Object element) {
        IStructuredItemContentProvider provider = adapt(element, IStructuredItemContentProvider.class);
        // When there is no adapter an immutable empty list is returned, so callers must not modify
        // the result.
        return provider != null ? provider.getElements(element) : Collections.emptyList();
    }

    @Override
    public Collection<?> getChildren(Object element) {
        ITreeItemContentProvider provider = adapt(element, ITreeItemContentProvider.class);
        return provider != null ? provider.getChildren(element) : Collections.emptyList();
    }

    @Override
    public Object getParent(Object element) {
        ITreeItemContentProvider provider = adapt(element, ITreeItemContentProvider.class);
        // Null both for a root element and for an element with no tree adapter.
        return provider != null ? provider.getParent(element) : null;
    }

    @Override
    public boolean hasChildren(Object element) {
        ITreeItemContentProvider provider = adapt(element, ITreeItemContentProvider.class);
        return provider != null && provider.hasChildren(element);
    }

    /**
     * The object's properties, or null when it has no IItemPropertySource.
     */
    public PropertySource getPropertySource(Object element) {
        IItemPropertySource source = adapt(element, IItemPropertySource.class);
        // Makes a new PropertySourceAdapter on each call, pairing the element with its EMF
        // property source.
        return source != null ? new PropertySourceAdapter(element, source) : null;
    }

    protected <T> T adapt(Object element, Class<T> type) {
        Object adapter = adapterFactory.adapt(element, type);
        // The factory may return null or an adapter of another type; both become null here, and
        // every caller treats null as having no provider.
        return type.isInstance(adapter) ? type.cast(adapter) : null;
    }

    @Override
    public void inputChanged(Object viewer, Object oldInput, Object newInput) {
        // Only the viewer is kept and both inputs are ignored; a later call replaces the viewer
        // that receives notifications.
        this.viewer = viewer;
    }

    @Override
    public void notifyChanged(Notification notification) {
        // The viewer field is read when the deferred task runs, not when the change arrives, so a
        // viewer set in between receives it; before any inputChanged call the field is null and
        // the change is dropped.
        runLater(() -> {
            if (viewer instanceof INotifyChangedListener) {
                ((INotifyChangedListener) viewer).notifyChanged(notification);
            }
        });
    }

    /**
     * The single place where notifications are deferred, so a subclass can change how they are
     * scheduled by overriding it.
     */
    protected void runLater(Runnable r) {
        Utl.invokeLater(r);
    }

    @Override
    public void dispose() {
        // Must be called when the provider is discarded, or the factory keeps notifying it.
        if (adapterFactory instanceof IChangeNotifier) {
            ((IChangeNotifier) adapterFactory).removeListener(this);
        }
    }
}
