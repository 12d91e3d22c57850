// Stands in for Cytoscape's API, which no registry serves here: only the members this app calls.
package org.cytoscape.model;

import java.util.Collection;
import java.util.List;

public interface CyTable {
	Collection<CyColumn> getColumns();

	List<CyRow> getAllRows();
}
