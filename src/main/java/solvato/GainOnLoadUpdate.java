/*
 * Applies load-time mixer settings: the deck's player number picks the channel (even numbers such
 * as 2 use the even channel, odd numbers such as 1 the odd one), whose EQ is reset and whose gain
 * slider is set to the given value only when the matching preferences are on.
 */
package solvato;

final class GainOnLoadUpdate implements Runnable {
    private int         gainValue;
    private TrackLoader task;
    GainOnLoadUpdate(TrackLoader loader, int gain)
    {
        task = loader;
        gainValue = gain;
    }

    public final void run() {
        if(task.deck.getPlayerNumber() % 2 == 0)
        {
            if(task.deck.prefs.isResetEQOnLoad())
                AppContext.getInstance().getEvenDeckChannel().resetEQ();
            if(task.deck.prefs.isVolumeNormalization())
                AppContext.getInstance().getEvenDeckChannel().getGainSlider().setValue(gainValue);
        } else
        {
            if(task.deck.prefs.isResetEQOnLoad())
                AppContext.getInstance().getOddDeckChannel().resetEQ();
            if(task.deck.prefs.isVolumeNormalization())
                AppContext.getInstance().getOddDeckChannel().getGainSlider().setValue(gainValue);
        }
    }
}
