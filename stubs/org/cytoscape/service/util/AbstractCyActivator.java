// Stands in for Cytoscape's API, which no registry serves here: only the members this app calls.
package org.cytoscape.service.util;

import java.util.Dictionary;
import java.util.Properties;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public abstract class AbstractCyActivator implements BundleActivator {
	/**
	 * Cytoscape's stop unregisters services registered here.
	 */
	public void stop(BundleContext context) {
	}

	protected <S> S getService(BundleContext context, Class<S> serviceClass) {
		return context.getService(context.getServiceReference(serviceClass));
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void registerService(BundleContext context, Object service, Class<?> serviceClass, Properties properties) {
		context.registerService(serviceClass.getName(), service, (Dictionary) properties);
	}
}
