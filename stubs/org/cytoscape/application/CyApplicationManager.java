// Stands in for Cytoscape's API, which no registry serves here: only the members this app calls.
package org.cytoscape.application;

import org.cytoscape.model.CyNetwork;

public interface CyApplicationManager {
	CyNetwork getCurrentNetwork();
}
