/*
 * Shows a title, a message and an indeterminate mini progress bar while a worker runs. Its close
 * button cancels the worker, and a hidden OK button only disposes the dialog.
 */
package solvato;

import javax.swing.JProgressBar;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingworker.SwingWorker;

public final class MessageProgressDialog extends ProgressDialog {

    private String title;
    private String message;
    private RepeatButton cancelButton;
    private RepeatButton okButton;
    private StyledLabel messageLabel;

    public MessageProgressDialog(SwingWorker worker, String title, String message) {
        super(worker);
        this.title = title;
        // title and message must be set before start(), because start() calls buildContent(),
        // which reads them.
        this.message = message;
        start();
    }

    /**
     * Builds up the contents of this dialog
     */
    @Override
    protected final void buildContent() {
        setTitle(title);

        messageLabel = new StyledLabel(message);

        progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
        // Asks look and feels that support it to draw the bar in the small "mini" size.
        progressBar.putClientProperty("JComponent.sizeVariant", "mini");
        progressBar.setIndeterminate(true);

        cancelButton = new CloseButton();
        cancelButton.addActionListener(new CancelButtonListener(this));

        okButton = new RepeatButton("OK");
        okButton.setVisible(false);
        LocalizedStrings.getInstance().localize(okButton, "general/jbutton[@id='ok']");
        okButton.addActionListener(new OkButtonListener(this));

        // With hidemode 2 the invisible OK button gets zero size and gaps, so it takes no space
        // until shown; the first column grows to fill the width.
        setLayout(new MigLayout("hidemode 2", "[fill,grow][]", "[][]"));
        add(messageLabel, "");
        add(progressBar, "newline");
        add(cancelButton, "");
        add(okButton, "");
        pack();
    }

    /**
     * Unlike cancel(), this leaves the worker untouched and only disposes the dialog.
     */
    public final void close() {
        dispose();
    }
}
