/*
 * Turns a mapped MIDI message into an immediate click of the application's action button, whatever
 * the message or player.
 */
package solvato;

final class MenuButtonAction extends ShortMessageAction {
    MenuButtonAction(MainWindow mainWindow) {
    }

    public final void actionPerformed(ShortMessageKey msg, int playerID) {

        AppContext.getInstance().getActionButton().doClick(0);

    }
}
