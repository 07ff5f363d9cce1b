package solvato;

/**
 * Setup page of the extras: the update check and the error report.
 */
public final class ExtrasOptionsPanel extends OptionsPanel {
	public ExtrasOptionsPanel() {
		super("extras");
		// Each option comes as a key together with its preference getter and setter.
		this.addCheckBox("check_updates", this.preferences::isCheckForUpdatesOnStartup, this.preferences::setCheckForUpdatesOnStartup);
		this.addCheckBox("error_report", this.preferences::isShowErrorReportDialog, this.preferences::setShowErrorReportDialog);
	}
}
