/*
 * Drives the highlighter panel through its Swing components against a four-node table, checking
 * the column list, annotation counts, search and node selection. Before each test a Felix
 * framework is started over the table, the app's activator is started in it, and the panel it
 * registers is fetched. Helpers find components by type and depth-first position, so the tests
 * rely on the first combo box choosing the column, the first text field holding the separator and
 * the second holding the search text.
 */
package org.cytoscape.highlighter.highlighter.internal;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;

import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.application.swing.CytoPanelName;
import org.cytoscape.host.Main;
import org.cytoscape.host.NodeTable;
import org.cytoscape.model.CyColumn;
import org.cytoscape.model.CyRow;
import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.BundleContext;

public class HighlighterControlPanelTest {
	/**
	 * Columns become SUID, selected, name, GO; n4 has no GO cell, so its GO is null and it adds no
	 * annotation.
	 */
	private NodeTable table = new NodeTable("name\tGO\nn1\ta;b\nn2\tb ; a\nn3\tb;c\nn4\n");
	private CytoPanelComponent panel;

	@Before
	public void startApp() throws Exception {
		BundleContext context = Main.startFelix(table);
		new CyActivator().start(context);
		// The panel is the CytoPanelComponent the activator registered in this context.
		panel = context.getService(context.getServiceReference(CytoPanelComponent.class));
	}

	@Test
	public void activatorRegistersHighlighterTabInWestPanel() {
		assertEquals("Highlighter", panel.getTitle());
		assertEquals(CytoPanelName.WEST, panel.getCytoPanelName());
	}

	@Test
	public void updateColumnListListsNodeTableColumns() {
		JComboBox<?> columns = get(JComboBox.class, 0);
		// Emptying the combo box first shows the button refills it rather than relying on its
		// startup contents.
		columns.removeAllItems();
		button("Update Column List").doClick();

		List<String> names = new ArrayList<String>();
		for(int i = 0; i < columns.getItemCount(); i++) {
			names.add(((CyColumn) columns.getItemAt(i)).getName());
		}
		assertEquals(asList("SUID", "selected", "name", "GO"), names);
	}

	@Test
	public void chooseColumnSplitsOnSeparatorAndCountsMostFrequentFirst() {
		chooseGO(",");
		// With a separator absent from every value, each whole GO value is one entry of count 1.
		assertEquals(new HashSet<String>(asList("[1] a;b", "[1] b ; a", "[1] b;c")), new HashSet<String>(entries()));

		chooseGO("");
		// An empty separator comes back as ";".
		assertEquals(";", get(JTextField.class, 0).getText());
		// Spaces are trimmed, so "b ; a" counts as b and a: b is in n1, n2 and n3, giving 3; a
		// gives 2; c gives 1.
		assertEquals(asList("[3] b", "[2] a", "[1] c"), entries());

		get(JComboBox.class, 0).setSelectedIndex(1);
		button("Choose Column / Update").doClick();
		// Index 1 is the Boolean "selected" column: all four nodes hold false.
		assertEquals(asList("[4] false"), entries());
	}

	@Test
	public void selectedNodesOnlyGiveAnnotationsWhenChecked() {
		table.getAllRows().get(2).set("selected", true);
		button("Load annotations from selected nodes").doClick();
		chooseGO(";");
		// Only n3 ("b;c") is selected, so only its two annotations appear.
		assertEquals(new HashSet<String>(asList("[1] b", "[1] c")), new HashSet<String>(entries()));
	}

	@Test
	public void searchKeepsMatchingEntriesAndEmptySearchListsAll() {
		chooseGO(";");
		get(JTextField.class, 1).setText("a");
		button("Search").doClick();
		assertEquals(asList("[2] a"), entries());

		get(JTextField.class, 1).setText("");
		button("Search").doClick();
		assertEquals(asList("[3] b", "[2] a", "[1] c"), entries());
	}

	@Test
	public void selectingEntriesSelectsExactlyTheirNodes() {
		// n4 starts selected and should be cleared once entries are picked.
		table.getAllRows().get(3).set("selected", true);
		chooseGO(";");
		get(JList.class, 0).setSelectedIndices(new int[] { 1, 2 });
		// Entries 1 and 2 are a (n1, n2) and c (n3); n4 is unselected.
		assertEquals(asList(true, true, true, false), selected());

		get(JList.class, 0).setSelectedIndex(2);
		// Picking only c deselects n1 and n2.
		assertEquals(asList(false, false, true, false), selected());
	}

	private void chooseGO(String separator) {
		get(JComboBox.class, 0).setSelectedIndex(3);
		get(JTextField.class, 0).setText(separator);
		button("Choose Column / Update").doClick();
	}

	private List<String> entries() {
		JList<?> list = get(JList.class, 0);
		List<String> entries = new ArrayList<String>();
		for(int i = 0; i < list.getModel().getSize(); i++) {
			entries.add((String) list.getModel().getElementAt(i));
		}
		return entries;
	}

	private List<Boolean> selected() {
		List<Boolean> selected = new ArrayList<Boolean>();
		for(CyRow row : table.getAllRows()) {
			selected.add(row.get("selected", Boolean.class));
		}
		return selected;
	}

	private AbstractButton button(String text) {
		// If no button has that text, get throws IndexOutOfBoundsException.
		for(int i = 0;; i++) {
			AbstractButton button = get(AbstractButton.class, i);
			if(button.getText().equals(text)) return button;
		}
	}

	// The index-th component of that type in the panel's tree, depth first
	private <T> T get(Class<T> type, int index) {
		List<T> found = new ArrayList<T>();
		collect(panel.getComponent(), type, found);
		return found.get(index);
	}

	private <T> void collect(Component c, Class<T> type, List<T> found) {
		// A container is added before its children, giving depth-first pre-order.
		if(type.isInstance(c)) found.add(type.cast(c));
		if(c instanceof Container) {
			for(Component child : ((Container) c).getComponents()) {
				collect(child, type, found);
			}
		}
	}
}
