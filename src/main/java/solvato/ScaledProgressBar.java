package solvato;

/** A class used for progress indication.
 *
 */
public class ScaledProgressBar extends ProgressBar{

    /** The scale of the values. */
    private int scale = 10;

    /**
     *  Resets the scale of the bar to 10.
     *  @param d the number of decimal places; not used.
     */
    public final void resetScale(int d){
        // Always sets the scale to 10; d is ignored.
        int s = 1;
        s *= Math.pow(10, 1);
        scale = s;
    }

    /**
     * Gets the percentage of completion of the bar.
     *
     * @return The percent completion.
     */
    public double getPercentComplete(){
        return super.getPercentComplete();
    }

    /**
     * Gets the real value of the bar.
     *
     * @return The real value of the bar.
     */
    public final double getRealValue(){
        // Value 25 with scale 10 gives 2.5.
        return (double) getValue() / scale;

    }

    /**
     * Gets the state value of the bar.
     *
     * @return The state value of the bar.
     */
    public int getValue(){
        return super.getValue();
    }


    /**
     * Sets the value of the bar from an unscaled value; it is multiplied by the scale.
     *
     * @param scaledValue The value to set.
     */
    public void setScaledValue(double scaledValue){
        // Truncates toward zero: 2.57 gives 25 at scale 10.
        super.setValue((int) (scaledValue * scale));
    }

    /**
     * Sets the maximum value of the bar.
     *
     * @param max The maximum value of the bar.
     */
    public void setMaximum(int max){
        // Bounds are stored multiplied by the scale, so setValue on the superclass takes already
        // scaled values.
        super.setMaximum(max * scale);
    }


    /**
     * Sets the minimum value of the bar.
     *
     * @param min The minimum value of the bar.
     */
    public void setMinimum(int min){
        super.setMinimum(min * scale);
    }

}
