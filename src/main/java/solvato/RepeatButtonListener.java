/*
 * Timer listener for RepeatButton that fires an action event on the button at each tick. The
 * event's command names the mouse button, taken from the rightButton flag the button sets on mouse
 * press.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RepeatButtonListener implements ActionListener{

    private RepeatButton button;

    RepeatButtonListener(RepeatButton button){
        this.button = button;
    }


    public final void actionPerformed(ActionEvent e){

        ActionEvent event;

        if(button.rightButton){
            event = new ActionEvent(button, (int)System.currentTimeMillis(), "multifire_right_button");

        }else{
            event = new ActionEvent(button, (int)System.currentTimeMillis(), "multifire_left_button");

        }

        button.fireActionPerformed(event);
    }
}
