// Stands in for Cytoscape's API, which no registry serves here: only the members this app calls.
package org.cytoscape.model;

public interface CyColumn {
	String getName();

	Class<?> getType();
}
