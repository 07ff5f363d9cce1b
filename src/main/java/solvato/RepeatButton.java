package solvato;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 *  Implements a simple JButton of which action MultiFire.
 *
 */
public class RepeatButton extends JButton implements MouseListener {

    /**
     * Milliseconds held before the first repeated fire.
     */
    private int initialDelay = 500;

    /**
     * Milliseconds between repeated fires while the button is held.
     */
    private int repeatDelay = 120;

    /**
     * Stays null until installRepeat runs.
     */
    private Timer timer = null;

    // true if the right button has been used 
    boolean rightButton;

    /** If true, the button is not forced opaque when using classic Windows style.*/
    public boolean forceOpaque = false;

    /** Creates a new instance of RepeatButton */
    public RepeatButton() {
        super();
        // Only this constructor turns focus off; the text and icon constructors keep the default.
        setFocusable(false);
    }

    public RepeatButton(String text) {
        super(text);
    }

    public RepeatButton(Icon icon) {
        super(icon);
    }

    public void mouseExited(MouseEvent event) {
       
    }

    /**
     *   Invoked when the mouse has been clicked on a component.
     */
    public void mouseClicked(MouseEvent e) {
    }

    /**
     *  sets the right button. restart the timer.
     */
    public void mousePressed(MouseEvent e) {
        // Recorded before starting the timer so each repeat reports which mouse button is held.
        rightButton = SwingUtilities.isRightMouseButton(e);
        timer.start();
    }

    /**
     *  Stops the refire timer.
     */
    public void mouseReleased(MouseEvent e) {
        timer.stop();
    }

    public void mouseEntered(MouseEvent event){}

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        // This reads the look-and-feel flag "um.antialiased", not the preference used by the
        // renderers.
        if (UIManager.getBoolean("um.antialiased")) {
            g2.addRenderingHints(Theme.renderingHints);
        }        
        super.paintComponent(g2);
    }

    /**
     * Builds the timer only once, so repeated calls keep the first delays. The argument is
     * ignored. Every call adds this as a mouse listener again.
     */
    public final void installRepeat(boolean right){
        if (timer == null) {
            timer = new Timer(repeatDelay, new RepeatButtonListener(this));
            timer.setInitialDelay(initialDelay);
        }

        addMouseListener(this);
    }

    // makes firing accessible to RepeatButtonListener in this package
    @Override
    protected void fireActionPerformed(ActionEvent event) {
        super.fireActionPerformed(event);
    }

    @Override
    public void setOpaque(boolean isOpaque) {
        // Under classic Windows style a Windows button is kept opaque unless forceOpaque is set.
        if (!isOpaque && UiUtils.usesClassicWindowsStyle()
                && UiUtils.isWindowsButton(this)
                && !forceOpaque) {
            isOpaque = true;
        }
        super.setOpaque(isOpaque);
    }

}
