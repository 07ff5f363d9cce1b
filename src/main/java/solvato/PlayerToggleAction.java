/*
 * Starts or stops a per-player repeat timer from a MIDI controller value. A value above the
 * frame's trigger threshold starts the timer, and any lower value stops it.
 */
package solvato;

final class PlayerToggleAction extends ShortMessageAction {
    private MainWindow frame;

    PlayerToggleAction(MainWindow frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ShortMessageKey msg, int playerID) {

        int msgData = msg.getData2();


        ControlSet soundPlayerPanel;


        // An active deck panel that is not locked drives its deck timer; otherwise the player
        // timer is used. Both arrays are indexed by playerID - 1, so player 1 uses slot 0.
        if((soundPlayerPanel=frame.getSoundPlayerPanelByPlayerID(playerID)).isActive() && !soundPlayerPanel.getDeck().isLocked()){
            if(msgData > frame.triggerThreshold){

                if(!frame.deckTimers[playerID - 1].isRunning()){
                    frame.deckTimers[playerID - 1].start();
                }
            }
            else if(frame.deckTimers[playerID - 1] != null && frame.deckTimers[playerID - 1].isRunning()){
                frame.deckTimers[playerID - 1].stop();

            }
        }
        else {
            if(msgData > frame.triggerThreshold){

                if(!frame.playerTimers[playerID - 1].isRunning()){
                    frame.playerTimers[playerID - 1].start();
                }
            }
            else if(frame.playerTimers[playerID - 1] != null && frame.playerTimers[playerID - 1].isRunning()){
                frame.playerTimers[playerID - 1].stop();

            }
        }

    }
}
