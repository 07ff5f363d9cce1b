package solvato;

import java.awt.Component;

/**
 *  Our default drop scrollplane. Provides automatic scrolling.
 *
 */
public final class DefaultDropScrollPane extends DropScrollPane{

    /**
     * Drop scroll pane on the given view.
     */
    public DefaultDropScrollPane(Component view){
        super(view);
    }


}
