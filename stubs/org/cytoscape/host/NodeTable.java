// Stands in for Cytoscape's default node table: the columns of a tab-separated text (first line the names,
// each further line a node, all values Strings), plus a Long "SUID" unique per node and a Boolean "selected",
// false when read. It is also the model of the example's table view.
package org.cytoscape.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.cytoscape.model.CyColumn;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;

public class NodeTable extends AbstractTableModel implements CyTable {
	private static final long serialVersionUID = 1L;
	private final List<String> names = new ArrayList<String>(Arrays.asList("SUID", "selected"));
	private final List<Object[]> values = new ArrayList<Object[]>();

	public NodeTable(String text) {
		String[] lines = text.split("\r?\n");
		names.addAll(Arrays.asList(lines[0].split("\t")));

		for(int i = 1; i < lines.length; i++) {
			String[] cells = lines[i].split("\t", -1);
			Object[] row = new Object[names.size()];
			// The line number; Cytoscape's SUIDs are unique across all objects.
			row[0] = Long.valueOf(i);
			row[1] = false;
			System.arraycopy(cells, 0, row, 2, Math.min(cells.length, row.length - 2));
			values.add(row);
		}
	}

	public Collection<CyColumn> getColumns() {
		List<CyColumn> columns = new ArrayList<CyColumn>();
		for(final String name : names) {
			columns.add(new CyColumn() {
				public String getName() {
					return name;
				}

				public Class<?> getType() {
					return name.equals("SUID") ? Long.class : name.equals("selected") ? Boolean.class : String.class;
				}

				public String toString() {
					return name;
				}
			});
		}
		return columns;
	}

	public List<CyRow> getAllRows() {
		List<CyRow> rows = new ArrayList<CyRow>();
		for(int i = 0; i < values.size(); i++) {
			final int r = i;
			rows.add(new CyRow() {
				public <T> T get(String columnName, Class<T> type) {
					return type.cast(getValueAt(r, names.indexOf(columnName)));
				}

				public void set(String columnName, Object value) {
					setValueAt(value, r, names.indexOf(columnName));
				}
			});
		}
		return rows;
	}

	public int getRowCount() {
		return values.size();
	}

	public int getColumnCount() {
		return names.size();
	}

	public String getColumnName(int column) {
		return names.get(column);
	}

	public Object getValueAt(int row, int column) {
		return values.get(row)[column];
	}

	public void setValueAt(Object value, int row, int column) {
		values.get(row)[column] = value;
		fireTableCellUpdated(row, column);
	}
}
