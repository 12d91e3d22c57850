/*
 * Lets the user pick a node-table column and lists each distinct annotation found in it, split on
 * a separator, together with how many nodes carry it. Picking entries in that list selects exactly
 * those nodes in the current network. Data flows from the chosen column into annToNodes by
 * updateAnnotationList, then into the list model by updateAnnotationListModel, which builds a
 * fresh JList; updateBottomPanel must run next to show it. The selection listener calls
 * highlightNodes, which maps the chosen entries back to node SUIDs through the same map. All state
 * is shared through annToNodes and the current JList.
 */
package org.cytoscape.highlighter.highlighter.internal;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.application.swing.CytoPanelName;
import org.cytoscape.model.CyColumn;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;

public class HighlighterControlPanel extends JPanel implements CytoPanelComponent {
	private static final long serialVersionUID = 6047568632473817091L;
	private final int DIM_TOP_PANEL_HEIGHT = 190, DIM_PREFERRED_WIDTH = 450, N_ROWS_VISIBLE = 30;
	private CyApplicationManager cyAppManager;
	private final String ANNOT_SEPARATOR = ";";
	/**
	 * Keys are the exact strings shown in the list, including the "[count] " prefix added by
	 * updateAnnotationList, so list selections can be looked up here directly.
	 */
	private HashMap<String, Set<Long>> annToNodes = new HashMap<String, Set<Long>>();
	
	/**
	 * One listener instance is moved from each discarded JList to its replacement, so only the
	 * list on screen triggers highlighting.
	 */
	private ListSelectionListener annotationsChangeListener = new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent e) {			
			highlightNodes();
		}
	};		
	
	private JPanel panMain = new JPanel(), panSettings = new JPanel(new FlowLayout());
	private JLabel labSep = new JLabel("Annotation separator: ");
	private JTextField tfSep = new JTextField(ANNOT_SEPARATOR, 5);
	private JCheckBox cbUseSelectedNodes = new JCheckBox("Load annotations from selected nodes", false);
	
	private JPanel panTop = new JPanel();	
	private JButton btnUpdate = new JButton("Update Column List");	
	private JButton btnChooseCol = new JButton("Choose Column / Update");
	private JComboBox<CyColumn> ccCurrentCols = new JComboBox<CyColumn>();
	
	private JPanel panBottom = new JPanel();
	private JScrollPane scpListScrollPane = new JScrollPane();
	
	private DefaultListModel<String> currentListModel = new DefaultListModel<String>();
	private JList<String> ccAnnotationOptionsList = new JList<String>(currentListModel);
	
	private JPanel panSearch = new JPanel(new FlowLayout());
	private JButton btnSearch = new JButton("Search");
	private JTextField tfSearch = new JTextField(30);
	
	public HighlighterControlPanel(CyApplicationManager cyAppMgr) {
		super();
		this.cyAppManager = cyAppMgr;
		
		// Runs before initPanels, so panBottom is still empty here and only the column combo box
		// is filled.
		updateColumnList();
		initPanels();
		
		panMain.setLayout(new BoxLayout(panMain, BoxLayout.Y_AXIS));
		panMain.setAlignmentX(LEFT_ALIGNMENT);
		panMain.setPreferredSize(new Dimension(DIM_PREFERRED_WIDTH, 600));
		
		add(panMain);	
	}
	
	private void initPanels() {
		btnUpdate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateColumnList();	
			}
		});
		
		btnChooseCol.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateAnnotationList((CyColumn) ccCurrentCols.getSelectedItem());
			}
		});
		
		btnSearch.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				updateAnnotationListModel(tfSearch.getText());
				updateBottomPanel();
			}
		});
		panSettings.add(labSep);
		panSettings.add(tfSep);
		
		panSearch.add(tfSearch);
		panSearch.add(btnSearch);
		
		
		panTop.setLayout(new BoxLayout(panTop, BoxLayout.PAGE_AXIS));
		panTop.setAlignmentX(LEFT_ALIGNMENT);
		panTop.setPreferredSize(new Dimension(DIM_PREFERRED_WIDTH, DIM_TOP_PANEL_HEIGHT));
		panTop.setSize(new Dimension(DIM_PREFERRED_WIDTH, DIM_TOP_PANEL_HEIGHT));
		panTop.setMaximumSize(new Dimension(DIM_PREFERRED_WIDTH, DIM_TOP_PANEL_HEIGHT));
		panTop.add(btnUpdate);		
		panTop.add(ccCurrentCols);
		panTop.add(panSettings);
		panTop.add(cbUseSelectedNodes);
		panTop.add(btnChooseCol);
		panTop.add(panSearch);		
		panTop.add(new JLabel(""));
		
		ccCurrentCols.setPreferredSize(new Dimension(DIM_PREFERRED_WIDTH, 30));
		ccCurrentCols.setSize(new Dimension(DIM_PREFERRED_WIDTH, 30));
		
		panBottom.setLayout(new BorderLayout());
		panBottom.setAlignmentX(LEFT_ALIGNMENT);
		
		panMain.add(panTop);
		panMain.add(panBottom);
	}
		
	/**
	 * Clears the annotation list from view and refills the combo box with the current network's
	 * node-table columns; with no current network the old columns stay.
	 */
	private void updateColumnList() {
		panBottom.removeAll();
		panBottom.revalidate();
		
		CyNetwork currNet = cyAppManager.getCurrentNetwork();
		Collection<CyColumn> currentColumns;
		
		if(currNet != null) {
			CyTable tab = currNet.getDefaultNodeTable();
			
			if(tab != null) {	
				currentColumns = tab.getColumns();			

				ccCurrentCols.removeAllItems();
				for(CyColumn cc : currentColumns) {
					ccCurrentCols.addItem(cc);
				}
			}
		}
	}
	
	/**
	 * Replaces the network's node selection with the union of nodes for every chosen annotation,
	 * e.g. "[2] a" {1,2} and "[1] b" {3} select nodes 1, 2 and 3.
	 */
	private void highlightNodes() {
		List<String> selectedAnnotations = ccAnnotationOptionsList.getSelectedValuesList();
		
		CyNetwork currNet = cyAppManager.getCurrentNetwork();
		CyTable tab;
		
		Set<Long> nodesToSelect;
		
		/*
		 * What we have to do is select all rows for the selected annotations (from the hash map),
		 * de-select all other rows.
		 */
		
		if(!(currNet == null || selectedAnnotations == null)) {			
			tab = currNet.getDefaultNodeTable();	
			nodesToSelect = new HashSet<Long>();
			
			for(String selectedAnnotation : selectedAnnotations) {
				nodesToSelect.addAll(annToNodes.get(selectedAnnotation));
			}	
			
			// With an empty union, the existing selection is left untouched rather than cleared.
			if(nodesToSelect.size() > 0) {
				if(tab != null) {
					List<CyRow> rows = tab.getAllRows();					

					// Everything is deselected first so nodes from earlier choices do not stay
					// selected.
					for(CyRow row : rows) {
						row.set("selected", false);
					}
														
					for(CyRow row : rows) {
						if((nodesToSelect.contains(row.get("SUID", Long.class)))) {
							row.set("selected", true);	
						}							
					}
				}
			} 	
		} 
	}

	/**
	 * Reads the separator text, falling back to ";" when it is empty or cannot be read.
	 */
	private String getCurrentSeparator() {
		String separator = ANNOT_SEPARATOR;
		
		try {
			separator = String.valueOf(tfSep.getText());
			
			if(separator.equals("")) {
				separator = ANNOT_SEPARATOR;
				// Writing the default back shows the user which separator was actually used.
				tfSep.setText(ANNOT_SEPARATOR);
			}
				
		} catch(Exception e) {
			separator = ANNOT_SEPARATOR;
		}
		
		return separator;
	}
	
	private void updateAnnotationList(CyColumn selectedCol) {
		if(selectedCol == null) return;
		else {
			// tab might be null
			CyTable tab;			
			List<CyRow> rows;
			boolean useSelectedNodesOnly;
			
			CyNetwork currNet;
			// Cleared on every rebuild, so count prefixes from an earlier run never stack.
			annToNodes.clear();			
			
			useSelectedNodesOnly = cbUseSelectedNodes.isSelected();			
			currNet = cyAppManager.getCurrentNetwork();						
						
			if(!(currNet == null)) {				
				tab = currNet.getDefaultNodeTable();
				
				if(tab != null) {
					rows = tab.getAllRows();
					
					Long nodeId;
					Boolean isSelected;
					
					// Iterate through all nodes and find any annotation
					for(CyRow row : rows) {
						nodeId = row.get("SUID", Long.class);
						isSelected = row.get("selected", Boolean.class);						
						
						// Are we only loading annotations from selected nodes?
						if((useSelectedNodesOnly && isSelected) || !useSelectedNodesOnly) {												
							// The cell is read with the column's own type and turned into text, so
							// numeric or list columns are matched by their string form.
							Object obj = row.get(selectedCol.getName(), selectedCol.getType());
							
							if(!(obj == null)) {
								String annotStr = String.valueOf(obj);	
																				
								List<String> nodeAnnots = new LinkedList<String>();
								String separator = getCurrentSeparator();

								// Only split values are trimmed; a value without the separator is
								// kept exactly as stored.
								if(annotStr.contains(separator)) {
									// Quoting makes the separator literal, so "." or "|" split on
									// that character rather than acting as a regex; trailing empty
									// pieces are dropped, e.g. "a; b;" gives "a" and "b".
									String[] annotSpl = annotStr.split(Pattern.quote(separator));
									
									for(String annot : annotSpl) {
										nodeAnnots.add(annot.trim());
									}
								} else {
									nodeAnnots.add(annotStr);
								}				
								
								// A node listing the same annotation twice is counted once,
								// because each annotation maps to a set.
								for(String annot : nodeAnnots) {
									if(!annToNodes.containsKey(annot)) {
										annToNodes.put(annot, new HashSet<Long>());
									}
									
									annToNodes.get(annot).add(nodeId);
								}
							}
						}
					}
				}
			}
			
			// Prepend count of nodes to annotation	
			Set<Long> nodes;
			
			// Keys are copied first because entries are removed and re-added while iterating; e.g.
			// "kinase" held by 3 nodes becomes "[3] kinase".
			List<String> items = new ArrayList<String>(annToNodes.keySet());
			
			for(String s : items) {
				nodes = annToNodes.remove(s);
				
				if(!(nodes == null)) {				
					annToNodes.put("[" + String.valueOf(nodes.size()) + "] " + s, nodes);
				}
			}				
			
			// Null means no search filter, so every annotation is listed.
			updateAnnotationListModel(null);
			updateBottomPanel();
		}
	}
	
	private void updateBottomPanel() {			
		scpListScrollPane.removeAll();
		panBottom.removeAll();		
		panBottom.revalidate();
		
		// A new scroll pane wraps whatever JList is current, since updateAnnotationListModel
		// replaces the list object.
		scpListScrollPane = new JScrollPane();
		scpListScrollPane.setViewportView(ccAnnotationOptionsList);
		
		panBottom.add(new JLabel("Select nodes annotated as..."), BorderLayout.NORTH);
		panBottom.add(scpListScrollPane, BorderLayout.CENTER);
		panBottom.revalidate();
		panBottom.repaint();		
	}
	
	/**
	 * Rebuilds the list contents from annToNodes, sorted by node count, keeping only keys
	 * containing the search text.
	 */
	private void updateAnnotationListModel(String limitStrForSearch) {
		// An empty search string is treated the same as no filter.
		if(!(limitStrForSearch == null) && limitStrForSearch.equals(""))
			limitStrForSearch = null;
		
		List<String> items = new ArrayList<String>(annToNodes.keySet());
		Collections.sort(items, new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				Set<Long> s1 = annToNodes.get(o1);
				Set<Long> s2 = annToNodes.get(o2);
				
				if(!(s1 == null || s2 == null)) {
					// Arguments are swapped so larger node sets come first; equal counts keep
					// their map order because the sort is stable.
					return Integer.compare(s2.size(), s1.size());
				} else {
					// A key with no set sorts after any key that has one.
					return (!(s1 == null)) ? -1 : 
						(!(s2 == null)) ? 1 : 0;
				}
			}
		});
		
		ccAnnotationOptionsList.removeAll();
		ccAnnotationOptionsList.removeListSelectionListener(annotationsChangeListener);
		
		currentListModel.removeAllElements();
		currentListModel = new DefaultListModel<String>();		
		
		for(String s : items) {	
			if(limitStrForSearch == null) {
				currentListModel.addElement(s);
			} else {
				// The match is case-sensitive and also sees the "[count] " prefix, so searching
				// "[3]" finds annotations held by three nodes.
				if(s.contains(limitStrForSearch)) {
					currentListModel.addElement(s);
				}
			}
		}
				
		// The new JList is not on screen until updateBottomPanel puts it into a scroll pane.
		ccAnnotationOptionsList = new JList<String>(currentListModel);	
		
		ccAnnotationOptionsList.addListSelectionListener(annotationsChangeListener);
		ccAnnotationOptionsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		ccAnnotationOptionsList.setVisibleRowCount(N_ROWS_VISIBLE);	
	}
	
	@Override
	public CytoPanelName getCytoPanelName() {
		// Docks the panel in the west side panel.
		return CytoPanelName.WEST;
	}

	@Override
	public Icon getIcon() {
		return null;
	}

	@Override
	public String getTitle() {
		return "Highlighter";
	}
	
	@Override
	public Component getComponent() {
		return this;
	}

}
