/*
 * Clicks the deck's play button programmatically with a zero press time.
 */
package solvato;

final class PlayButtonClick implements Runnable {
    private PlayerDeck deck;

    PlayButtonClick(PlayerDeck playerDeck) {
        deck = playerDeck;
    }

    public final void run() {
        deck.playButton
            .doClick(0);
    }
}
