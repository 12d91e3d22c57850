// Stands in for Cytoscape, the host that loads this app: starts Felix, registers a CyApplicationManager over
// a node table read from a tab-separated file, installs and starts the app's bundle, and shows the panel it
// registers beside a view of the table. Arguments: the bundle jar, the node file.
package org.cytoscape.host;

import java.awt.BorderLayout;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.apache.felix.framework.FrameworkFactory;
import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyTable;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

public class Main {
	public static void main(String[] args) throws Exception {
		NodeTable table = new NodeTable(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
		BundleContext context = startFelix(table);
		context.installBundle(new File(args[0]).toURI().toString()).start();

		CytoPanelComponent panel = context.getService(context.getServiceReference(CytoPanelComponent.class));
		JFrame frame = new JFrame(panel.getTitle());
		frame.add(panel.getComponent(), BorderLayout.WEST);
		frame.add(new JScrollPane(new JTable(table)));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}

	public static BundleContext startFelix(final CyTable nodeTable) throws BundleException {
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA,
				"org.cytoscape.application,org.cytoscape.application.swing,org.cytoscape.model,org.cytoscape.service.util");
		config.put(Constants.FRAMEWORK_STORAGE, "target/felix-cache");
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		Framework felix = new FrameworkFactory().newFramework(config);
		felix.start();

		final CyNetwork network = new CyNetwork() {
			public CyTable getDefaultNodeTable() {
				return nodeTable;
			}
		};
		felix.getBundleContext().registerService(CyApplicationManager.class, new CyApplicationManager() {
			// Always this one network; Cytoscape's can return null.
			public CyNetwork getCurrentNetwork() {
				return network;
			}
		}, null);
		return felix.getBundleContext();
	}
}
