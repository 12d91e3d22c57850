// Stands in for Cytoscape's API, which no registry serves here: only the members this app calls.
package org.cytoscape.model;

public interface CyRow {
	<T> T get(String columnName, Class<T> type);

	void set(String columnName, Object value);
}
