package solvato;

import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Setup page of the skins: lists the skins of the skins folder that fit the layout, chooses the
 * one loaded at the next start and adds skin jars to the folder.
 */
public class SkinningOptionsPanel extends OptionsPanel {
	private final String skinType;
	private final DefaultListModel skins = new DefaultListModel();
	private final JList skinList = new JList(this.skins);

	public SkinningOptionsPanel() {
		// The default layout lists only skins of type UM21.
		this("UM21");
	}

	/**
	 * @param skinType the type of the skins this layout can show
	 */
	protected SkinningOptionsPanel(String skinType) {
		super("skinning");
		this.skinType = skinType;
		this.skinList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scrollPane = new JScrollPane(this.skinList);
		scrollPane.setAlignmentX(LEFT_ALIGNMENT);
		this.add(scrollPane);
		JButton addButton = this.strings.createButton("setup/skinning/jbutton[@id='add']");
		// A cancelled choice passes null, which addSkin ignores.
		addButton.addActionListener(e -> this.addSkin(AddSkinsFileChooser.getInstance().chooseFile()));
		this.add(addButton);
		this.bind(this::listSkins, this::storeSkin);
	}

	private void listSkins() {
		this.skins.clear();
		for (Object item : SkinLoader.listSkinsSorted(this.preferences.getSkinDirectory())) {
			Skin skin = (Skin) item;
			// Skins without a type, such as jars whose XML could not be read, never match.
			if (this.skinType.equals(skin.getSkinType())) {
				this.skins.addElement(skin);
				// The skin stored for the next start is preselected and scrolled into view.
				if (skin.getFile().equals(this.preferences.getSkin())) {
					this.skinList.setSelectedValue(skin, true);
				}
			}
		}
	}

	private void storeSkin() {
		Skin skin = (Skin) this.skinList.getSelectedValue();
		// With nothing selected the stored skin stays unchanged.
		if (skin != null) {
			this.preferences.setSkin(skin.getFile());
		}
	}

	/**
	 * Copies a skin jar into the skins folder and lists the skins again.
	 *
	 * @param jar the chosen jar, or null when the choice was cancelled
	 */
	final void addSkin(File jar) {
		if (jar != null) {
			File directory = this.preferences.getSkinDirectory();
			directory.mkdirs();
			FileUtil.copyFile(jar, new File(directory, jar.getName()));
			// Read again from the folder, so the new jar appears only if it is a skin of this
			// type.
			this.listSkins();
		}
	}
}
