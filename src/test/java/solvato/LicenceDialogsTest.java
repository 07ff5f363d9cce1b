package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvato.preferences.SystemPreferences;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JButton;
import javax.swing.JDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenceDialogsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void optionPaneButtonsRecordTheirChoiceAndClose() {
		final int[] result = { -1 };
		final JButton button = new JButton();
		final ChoiceAction[] actions = { new InvalidKeyDemoAction(null, result, button),
				new InvalidKeyActivateAction(null, result, button), new CloseAction(null, result, button),
				new WrongVersionDemoAction(null, result, button), new WrongVersionActivateAction(null, result, button),
				new WrongVersionCloseAction(null, result, button) };
		final int[] expected = { 1, 2, 0, 1, 2, 0 };
		for (int i = 0; i < actions.length; i++) {
			final JDialog pane = new JDialog();
			pane.add(button);
			pane.pack();
			pane.setVisible(true);
			result[0] = -1;
			actions[i].actionPerformed(null);
			assertEquals(expected[i], result[0]);
			assertFalse(pane.isDisplayable());
		}
	}

	@Test
	public void activationWithAKeyFileReportsTheEnginesRefusal() throws Exception {
		final File key = this.tmp.newFile("user.uky");
		try (FileWriter w = new FileWriter(key)) {
			w.write("not a key");
		}
		final DialogCloser closer = new DialogCloser();
		final ActivationDialog dialog = ActivationDialog.createForFile(null, key.getPath());
		dialog.setModal(false);
		dialog.setVisible(true);
		EventQueue.invokeAndWait(() -> dialog.getRootPane().getDefaultButton().doClick(0));

		assertFalse(dialog.isActivated());
		assertTrue(closer.messages.toString(), closer.messages.contains(
				LocalizedStrings.getInstance().getText("activation/jdialog[@id='invalid_licence_key']/message")));
		assertFalse(SystemPreferences.getInstance().getCurrentUserKey().exists());
		closer.interrupt();
	}
}
