/*
 * Options page for the user interface and file archive settings. Each addCheckBox call passes a
 * key together with the getter and setter of one preference, as method references on the shared
 * preferences. The double-click behaviour uses addComboBox instead, and its getter and setter work
 * with the index of the chosen entry.
 */
package solvato;

/**
 * Setup page of the user interface and the file archive.
 */
public final class GuiOptionsPanel extends OptionsPanel {
	public GuiOptionsPanel() {
		super("userinterface");
		this.addCheckBox("antialiased", this.preferences::isAntialiased, this.preferences::setAntialiased);
		this.addCheckBox("tooltips", this.preferences::isToolTipEnabled, this.preferences::setToolTipEnabled);
		this.addCheckBox("info_panel", this.preferences::isShowInfoPanel, this.preferences::setShowInfoPanel);
		this.addCheckBox("confirm_quit", this.preferences::isShowConfirmationOnQuit, this.preferences::setShowConfirmationOnQuit);
		this.addCheckBox("confirm_interrupt", this.preferences::isShowPlayerInterruptConfirmation, this.preferences::setShowPlayerInterruptConfirmation);
		this.addCheckBox("wait_list", this.preferences::isWaitListMode, this.preferences::setWaitListMode);
		this.addCheckBox("fa_disable_dnd", this.preferences::fa_isDisableDnDInFATree, this.preferences::fa_setDisableDnDInFATree);
		this.addCheckBox("fa_trash", this.preferences::isDeleteFilesToTrash, this.preferences::setDeleteFilesToTrash);
		this.addCheckBox("fa_clear_search", this.preferences::isClearFASearchEnabled, this.preferences::setClearFASearchEnabled);
		this.addCheckBox("fa_check_consistency", this.preferences::isCheckFAConsistencyEnabled, this.preferences::setCheckFAConsistencyEnabled);
		this.addCheckBox("fa_caching", this.preferences::isUseFACaching, this.preferences::setUseFACaching);
		// The combo box comes after all the check boxes. Its two labels are built with text, in
		// the same order as the action indexes they stand for.
		this.addCheckBox("fa_cddb", this.preferences::isReadFromCDDB, this.preferences::setReadFromCDDB);
		// The index is the action: DoubleClickAction.ACTION_ID3_DIALOG (0) or ACTION_PREVIEWPLAYER (1).
		this.addComboBox("fa_double_click", new Object[] {this.text("fa_double_click_id3"), this.text("fa_double_click_preview")},
				this.preferences::fa_getTableDoubleClickAction, this.preferences::fa_setTableDoubleClickAction);
	}
}
