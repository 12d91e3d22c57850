/*
 * Registers a single Highlighter side panel when the bundle starts, giving it the application
 * manager so the panel can reach the current network.
 */
package org.cytoscape.highlighter.highlighter.internal;

import java.util.Properties;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.service.util.AbstractCyActivator;
import org.osgi.framework.BundleContext;

public class CyActivator extends AbstractCyActivator {
	@Override
	public void start(BundleContext context) throws Exception {
		
		CyApplicationManager cyApplicationManager = getService(context, CyApplicationManager.class);
	
		// HighlighterControlPanel
		HighlighterControlPanel myPanel = new HighlighterControlPanel(cyApplicationManager);

		// Register controlPanel to framework
		Properties properties = new Properties();
		// Registering under CytoPanelComponent with empty properties is what places the panel in
		// the desktop's side panels.
		registerService(context, myPanel, CytoPanelComponent.class, properties);
	}
}
