/*
 * Checks message boxes, drag-over scrolling, the image chooser's filter and the progress bar's
 * scaling. answerYes shows a box on the event thread and finds its pane through
 * AfterLicence.optionPane. It records the pane's option type, message type and button count, then
 * answers yes and returns the box's result.
 */
package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DialogsAndWidgetsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Shows the box on the event thread, answers yes; returns its option type, message type, buttons and result. */
	private static int[] answerYes(Callable<Integer> box) throws Exception {
		final FutureTask<Integer> task = new FutureTask<Integer>(box);
		// invokeLater, not invokeAndWait, because a modal box blocks until it is answered.
		EventQueue.invokeLater(task);
		final JOptionPane pane = AfterLicence.optionPane(10);
		final int[] seen = { pane.getOptionType(), pane.getMessageType(), buttons(pane), 0 };
		SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.YES_OPTION));
		// Waits at most ten seconds for the box to return once yes is set.
		seen[3] = task.get(10, TimeUnit.SECONDS);
		return seen;
	}

	private static int buttons(Container c) {
		int n = 0;
		for (Component child : c.getComponents()) {
			// Counts buttons at any depth; the children of a button are not searched.
			n += child instanceof JButton ? 1 : child instanceof Container ? buttons((Container) child) : 0;
		}
		return n;
	}

	@Test
	public void messageBoxesShowTheirButtonsAndIcon() throws Exception {
		final int[] error = answerYes(() -> MessageBox.showDefaultOptions(null, "Disk full", "Error",
				JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION));
		assertEquals("a single OK button", 1, error[2]);
		assertEquals(JOptionPane.ERROR_MESSAGE, error[1]);

		// As TrackLoader asks before loading over a playing deck: 0 (yes) loads.
		final int[] confirm = answerYes(() -> MessageBox.showWrappedConfirm(null, "Load?", "Deck",
				JOptionPane.WARNING_MESSAGE));
		assertEquals(JOptionPane.YES_NO_OPTION, confirm[0]);
		assertEquals(JOptionPane.WARNING_MESSAGE, confirm[1]);
		assertEquals(JOptionPane.YES_OPTION, confirm[3]);
	}

	@Test
	public void dragOverScrollsTheViewItsWay() throws Exception {
		final JPanel view = new JPanel();
		view.setPreferredSize(new Dimension(1000, 100));
		final DropScrollPane pane = new DropScrollPane(view);
		pane.setSize(120, 120);
		pane.doLayout();
		final JViewport port = pane.getViewport();
		port.doLayout();
		port.setViewPosition(new Point(100, 0));
		// A drag at (1, 1), at the left edge, scrolls the view 5 pixels left, from x = 100 to 95.
		final AutoScrollDropTarget left = new AutoScrollDropTarget(pane, 2);
		left.dragOver(new DropTargetDragEvent(left.getDropTargetContext(), new Point(1, 1),
				DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE));
		assertEquals(95, port.getViewPosition().x);
	}

	@Test
	public void imageChooserListsUpperCaseExtensions() throws Exception {
		final File cover = this.tmp.newFile("COVER.JPG");
		// COVER.JPG passes as well as back.png, so the extension check ignores case.
		assertTrue(ImagePreviewChooser.getInstance().getFileFilter().accept(cover));
		assertTrue(ImagePreviewChooser.getInstance().getFileFilter().accept(this.tmp.newFile("back.png")));
	}

	@Test
	public void progressBarScalesFromItsMinimum() {
		final ProgressBar bar = new ProgressBar();
		bar.setMaximum(100);
		bar.setMinimum(50);
		bar.setValue(75);
		final Insets i = bar.getInsets();
		bar.setSize(200 + i.left + i.right, 20);
		// 75 is halfway between 50 and 100, and the width inside the insets is 200, so the scaled
		// value is 100.
		assertEquals(100, bar.getScaledValue());
	}
}
