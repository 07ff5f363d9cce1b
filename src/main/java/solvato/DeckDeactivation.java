/*
 * Marks the deck inactive, then fires deck event 3 carrying the deck's id.
 */
package solvato;

final class DeckDeactivation implements Runnable {
    private PlayerDeck deck;

    DeckDeactivation(PlayerDeck playerDeck) {
        deck = playerDeck;
    }

    public final void run() {
        deck.setActive(false);
        PlayerDeck.fireDeckEvent(deck, new DeckEvent(deck, 3, deck.getDeckId()));
    }
}
