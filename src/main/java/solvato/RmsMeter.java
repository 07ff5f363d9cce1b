package solvato;

/**
 * Calculates RMS value of stream of level values.
 */
public final class RmsMeter {

	/**
	 * Buffer of measured level values.
	 */
	public SampleBuffer samples;

	private int     sampleCount = 0;
	/**
	 * Last RMS level, initially -1.
	 */
	public double lastLevel = -1;
	
	
	/**
	 * Constructs a new RMS meter with a buffer of 10 values.
	 *
	 * @param	sampleCount	not used
	 */
	public RmsMeter(int sampleCount) {
		// Always 10 slots. reset refills slots the SampleBuffer constructor already set to zero.
		samples = new SampleBuffer(10, Double.class);
		reset();
	}


	/**
	 * Returns the RMS of the non-zero buffered values, or 0 when all are zero.
	 *
	 * @return	double
	 */
	public final double rms() {
		double sum=0;
		int l_count=0;
		
		// The cast works because the array was created with component type Double.
		for (double sampleValue : (Double[]) samples.values) {
			// Zeros count as empty slots. For 3, 4 and eight zeros, the result is sqrt((9 + 16) /
			// 2) ≈ 3.54.
			if(sampleValue!=0){
				sum+=sampleValue*sampleValue;
				l_count++;
			}
		}
  	
		// All zeros return 0 instead of dividing by zero.
		double value = l_count == 0 ? 0 : Math.sqrt(sum / (l_count));
		return value;
	}

	
	/**
	 * Resets the buffered values.
	 */
	public final void reset() {
 		for (int i=0; i<samples.values.length; i++) {
			samples.values[i] = new Double(0);
		}
	}
}
