package solvato;

import java.lang.reflect.Array;

/**
 * Fixed-size buffer of values, initialized with zeros.
 */
public final class SampleBuffer {

	/**
	 * Values of the buffer.
	 */
	public Object[] values;

	public int count;


	/**
	 * Constructs a new instance with the specified buffer size.
	 *
	 * @param	size buffer size in samples
	 * @param	valueType component type of the value array
	 */
	public SampleBuffer(int size, Class valueType) {
		count = 0;
		// The array has the given component type, so callers may cast it, e.g. to Double[]. The
		// Double fill below requires a type that accepts Double, or an ArrayStoreException
		// follows.
		values = (Object[])Array.newInstance(valueType, size);
		for (int i=0; i<size; i++)
			values[i]=new Double(0);
	}
}
