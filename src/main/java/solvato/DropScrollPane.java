package solvato;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 *  This class is a scrollpane able to automatically
 * scroll the view port while something is dragged over it.
 *
 */
public class DropScrollPane extends JScrollPane{
    
    /**
     * Scroll pane with drop targets for scrolling up and down while dragging.
     */
    public DropScrollPane(Component view){
        super(view);
        installAutoScroll();
    }
    
    public DropScrollPane(){
        super();
        installAutoScroll();
    }

    /**
     * Install automatic scrolling for this object.
     *
     */
    private void installAutoScroll() {
            // Each target is created and not attached to any component or kept.
            new AutoScrollDropTarget(this, 1); // scroll down
            new AutoScrollDropTarget(this, 0); // scroll up
    }
}
