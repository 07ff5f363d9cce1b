/*
 * Static helpers that show modal option dialogs and turn the pressed button into an int index.
 * Most delegate to JOptionPane's static show methods. Some first wrap the message in an HTML block
 * of fixed pixel width so long text wraps. Two build a MessageBox pane and its dialog by hand, so
 * they can make the dialog always on top or hand it to the caller before it blocks.
 */
package solvato;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class MessageBox extends JOptionPane {

    private static int defaultWidth = 500; // default maximum width of message in pixels

    static {
        Logger logger = Logger.getLogger(MessageBox.class.getName());
    }

    @Override
    public int getMaxCharactersPerLineCount() {
        // Swing's basic option pane UI breaks plain string messages longer than this into lines of
        // at most 100 characters. It only applies to panes created as MessageBox, which only the
        // two hand-built helpers make, since the inherited static show methods create plain
        // JOptionPane instances.
        return 100;
    }

    public MessageBox() {
        super();
    }

    private MessageBox(Object message, int messageType,
            int optionType, Icon icon,
            Object[] options, Object initialValue) {
        super(message, messageType, optionType, icon, options, initialValue);
    }

    public static int showChoice(Container parent, String message,
            String title, int optionType) {
        // Shows a question dialog with the standard buttons for optionType and returns the index
        // of the pressed button, or CLOSED_OPTION (-1) when the window is closed.
        return showOptionDialog(parent, message, title, optionType, QUESTION_MESSAGE, null, null, null);
    }

    /*
     * @return: the index of the chosen option, or -1 if there is none
     */
    public static int showModalOptions(Container parent,
            String message, String title, int optionType) {
        Icon icon = null;
        Object message2 = null;
        Object[] options = null;
        Object initialValue = null;

        int messageType = QUESTION_MESSAGE;
        optionType = YES_NO_OPTION;


        // The pane is built directly instead of through showOptionDialog, so the dialog it creates
        // can be set always on top before it is shown.
        MessageBox pane = new MessageBox(message, messageType,
                optionType, null,
                null, null);

        pane.setInitialValue(null);
        // Text direction follows the parent, or the shared root frame when there is no parent.
        pane.setComponentOrientation(((parent == null) ? getRootFrame() : parent).getComponentOrientation());

        JDialog dialog = pane.createDialog(parent, title);

        pane.selectInitialValue();
        dialog.setAlwaysOnTop(true);
        // The dialog from createDialog is modal, so show blocks until a button is pressed or the
        // window is closed; dispose then frees its native resources.
        dialog.show();
        dialog.dispose();

        // An Integer value is the pressed button's index, e.g. 0 for Yes and 1 for No; null or any
        // other value gives -1.
        Object selectedValue = pane.getValue();

        if (selectedValue == null) {
            return -1;
        }
        if (selectedValue instanceof Integer) {
            return ((Integer) selectedValue).intValue();
        }
        return -1;
    }

    public static int showOptions(Container parent,
            String message, String title, int optionType, int messageType) {
        return showOptionDialog(parent, message, title, optionType, messageType, null, null, null);
    }

    public static int showTrackedDialog(Container parent, JDialog dialogs[],
            String message, String title, int optionType, int messageType) {
        Icon icon = null;
        Object message2 = null;
        Object[] options = null;
        Object initialValue = null;

        messageType = QUESTION_MESSAGE;
        optionType = YES_NO_OPTION;


        MessageBox pane = new MessageBox(message, messageType,
                optionType, null,
                null, null);

        pane.setInitialValue(null);
        pane.setComponentOrientation(((parent == null) ? getRootFrame() : parent).getComponentOrientation());

        JDialog dialog = pane.createDialog(parent, title);

        pane.selectInitialValue();


        // Requires an array of at least one element. The dialog is stored before show blocks, so
        // code holding the array can reach it, for instance to close it, while it is open.
        dialogs[0] = dialog;
        dialog.show();
        dialog.dispose();

        Object selectedValue = pane.getValue();

        if (selectedValue == null) {
            return -1;
        }
        if (selectedValue instanceof Integer) {
            return ((Integer) selectedValue).intValue();
        }
        return -1;

    }

    /** Brings up an information-message dialog titled "Message".
     * @param msg the text message.
     * @param parent the parent window to the dialog, if any.
     * @return the index of the chosen option.
     */
    public static int showMessage(Container parent, String msg) {
        // The title is the look-and-feel's default message dialog title, read from UIManager.
        return showOptionDialog(parent, msg, UIManager.getString("OptionPane.messageDialogTitle"), JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);
    }

    public static int showWidthMessage(Container parent, String msg, String title) {
        // Wraps the text at the default width of 500 pixels.
        return showWrappedOptionDialog(defaultWidth, parent, msg, title, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);
    }

    public static int showWideMessage(Container parent, int width, String msg, String title) {
        return showWrappedOptionDialog(360, parent, msg, title, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);
    }

    public static int showPlainOptions(Container parent, String msg, String title) {
        return showOptionDialog(parent, msg, title, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);
    }

    public static int showDefaultOptions(Container parent, String msg, String title, int messageType, int optionType) {

        return showOptionDialog(parent, msg, title, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
    }

    private static int showWrappedOptionDialog(int w, Component parentComponent,
            String message,
            String title,
            int optionType,
            int messageType,
            Icon icon,
            Object[] options,
            Object initialValue) {
        // The message becomes HTML so Swing wraps it inside a block w pixels wide; e.g. w 500 puts
        // the text in a div styled width:500px inside an html element.
        message = "<html><div style=\"width:" + w + "px;\">".concat(message).concat("</div></html>");
        return JOptionPane.showOptionDialog(parentComponent,
                message,
                title,
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.INFORMATION_MESSAGE,
                null,
                null,
                null);
    }

    public static void showWrappedMessage(Component parent, Object message, String title, int messageType) {
        // The message object is turned into text by string concatenation and wrapped at the
        // default 500-pixel width in the same way.
        message = "<html><div style=\"width:" + defaultWidth + "px;\">" + message + "</div></html>";
        JOptionPane.showMessageDialog(parent, message, title, messageType);
    }

    public static int showWrappedConfirm(Component parent, Object message, String title, int messageType) {
        message = "<html><div style=\"width:" + defaultWidth + "px;\">" + message + "</div></html>";
        // Returns YES_OPTION (0), NO_OPTION (1) or CLOSED_OPTION (-1).
        return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION, messageType);
    }

    public static void showError(Component parent, String msg, String title) {
        showMessageDialog(parent, msg, title, JOptionPane.ERROR_MESSAGE);
    }

    public static int showFrameOption(String msg, String title, int optionType) {
        // Uses the first frame returned by JFrame.getFrames as parent, so at least one frame must
        // exist, otherwise the array access throws.
        Frame frames[] = JFrame.getFrames();
        Frame firstFrame = frames[0];

        return showChoice(firstFrame, msg, title, JOptionPane.YES_NO_OPTION);
    }

    public static void showFrameMessage(String msg, String title, int messageType) {
        Frame frames[] = JFrame.getFrames();
        Frame firstFrame = frames[0];

        showMessageDialog(firstFrame, msg, title, JOptionPane.ERROR_MESSAGE);
    }
}
