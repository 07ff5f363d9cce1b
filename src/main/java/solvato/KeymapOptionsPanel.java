/*
 * Shows the shortcut registry's key mapping as a read-only two-column table, sorted by action
 * name, with buttons to import a mapping and to export the one in use. The table is filled by
 * showMapping, which is passed to bind together with an empty second step. After a successful
 * import the panel's reload is called so that the new mapping is shown at once.
 */
package solvato;

import java.util.Properties;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Setup page of the key mapping: shows the keys of the actions, imports a mapping (used at once)
 * and exports the mapping in use.
 */
public final class KeymapOptionsPanel extends OptionsPanel {
	private final DefaultTableModel mapping = new DefaultTableModel(new Object[] {this.text("action"), this.text("key")}, 0);

	public KeymapOptionsPanel() {
		super("keymap");
		JTable table = new JTable(this.mapping);
		table.setEnabled(false);
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setAlignmentX(LEFT_ALIGNMENT);
		this.add(scrollPane);
		JButton importButton = this.strings.createButton("setup/keymap/jbutton[@id='import']");
		importButton.addActionListener(e -> {
			if (ShortcutRegistry.getInstance().importMapping()) {
				this.reload();
			}
		});
		this.add(importButton);
		JButton exportButton = this.strings.createButton("setup/keymap/jbutton[@id='export']");
		exportButton.addActionListener(e -> ShortcutRegistry.getInstance().exportMapping());
		this.add(exportButton);
		this.bind(this::showMapping, () -> { });
	}

	private void showMapping() {
		// Clears the rows first so that each call replaces the table rather than adding to it.
		this.mapping.setRowCount(0);
		Properties keys = ShortcutRegistry.getInstance().keyMapping;
		if (keys != null) {
			// A TreeSet sorts the action names, since Properties gives them in no fixed order; a
			// null mapping leaves the table empty.
			for (String action : new TreeSet<String>(keys.stringPropertyNames())) {
				this.mapping.addRow(new Object[] {action, keys.getProperty(action)});
			}
		}
	}
}
