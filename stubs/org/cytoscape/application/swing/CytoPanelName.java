// Stands in for Cytoscape's API, which no registry serves here: only the members this app calls.
package org.cytoscape.application.swing;

public enum CytoPanelName {
	/**
	 * Cytoscape's enum has more panels.
	 */
	WEST
}
