/*
 * Wraps a property source so that value reads run inside a transactional editing domain, and
 * writes reach the delegate only while the domain reports itself modifiable. Descriptor lookups
 * call the delegate directly on the caller's thread. They use the delegate's optional interfaces
 * when it implements them and otherwise fall back to a search or to null.
 */
package net.dalvavo.emf.edit.provider.swing;

import common.TransactionRunner;
import common.PropertySource;
import common.PropertyAccessor;
import common.PropertyDescriptorLookup;
import common.DefaultPropertyDescriptorProvider;
import common.PropertyItem;

import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionalPropertySource implements PropertyAccessor, PropertyDescriptorLookup {

	private static final Logger logger = LoggerFactory.getLogger(TransactionalPropertySource.class);

	private final TransactionalEditingDomain editingDomain;
	private final PropertySource delegate;

	public TransactionalPropertySource(TransactionalEditingDomain editingDomain,
			PropertySource delegate) {
		this.editingDomain = editingDomain;
		this.delegate = delegate;
	}

	@Override
	public boolean isPropertySet(Object property) {
		// Failure, cancellation or interrupt answer false, the same as an unset property.
		return runInDomain(() -> delegate.isPropertySet(property), false,
				"get whether the property {0} is set", property);
	}

	@Override
	public Object getEditableValue() {
		return runInDomain(() -> delegate.getEditableValue(), null, "get editable value");
	}

	@Override
	public List<PropertyItem> getPropertyDescriptors() {
		// Called directly, not through the domain.
		return delegate.getPropertyDescriptors();
	}

	@Override
	public PropertyItem getPropertyDescriptor(Object property) {
		if (delegate instanceof PropertyAccessor) {
			return ((PropertyAccessor) delegate).getPropertyDescriptor(property);
		} else {
			// Fallback linear search on ids with Objects.equals, so a null property matches a
			// descriptor whose id is null. The first match wins, and no match gives null.
			for (PropertyItem descriptor : delegate.getPropertyDescriptors()) {
				if (Objects.equals(descriptor.getId(), property)) {
					return descriptor;
				}
			}
			return null;
		}
	}
	
	public PropertyItem getDefaultPropertyDescriptor() {
		if (delegate instanceof DefaultPropertyDescriptorProvider) {
			return ((DefaultPropertyDescriptorProvider) delegate).getDefaultPropertyDescriptor();
		}
		return null;
	}

	@Override
	public PropertyItem findPropertyDescriptor(Object feature) {
		if (delegate instanceof PropertyDescriptorLookup) {
			return ((PropertyDescriptorLookup) delegate).findPropertyDescriptor(feature);
		} else {
			return null;
		}
	}

	@Override
	public Object getPropertyValue(Object property) {
		return runInDomain(() -> delegate.getPropertyValue(property), null,
				"get value of the property {0}", property);
	}

	@Override
	public void resetPropertyValue(Object property) {
		// When the domain is not modifiable the call is dropped without notice. The change itself
		// runs on the caller's thread, not through runInDomain.
		if (TransactionRunner.isModifiable(editingDomain)) {
			delegate.resetPropertyValue(property);
		}
	}

	@Override
	public void setPropertyValue(Object property, Object value) {
		if (TransactionRunner.isModifiable(editingDomain)) {
			delegate.setPropertyValue(property, value);
		}
	}

	/** 編集ドメイン上でタスクを実行し、失敗した場合は既定値を返す */
	<V> V runInDomain(Callable<V> task, V defaultValue, String message, Object... args) {
		try {
			// Blocks until the delegate's read finishes. Errors are logged and mapped to the
			// caller's default: null for values, false for isPropertySet.
			return TransactionRunner.submitExclusive(editingDomain, task).get();

		} catch (InterruptedException e) {
			logger.debug("Interrupted", e);
			Thread.currentThread().interrupt();

		} catch (CancellationException e) {
			logger.debug("Cancelled: " + MessageFormat.format(message, args), e);

		} catch (ExecutionException e) {
			logger.warn("Failed: " + MessageFormat.format(message, args), e.getCause());
		}
		return defaultValue;
	}
}
