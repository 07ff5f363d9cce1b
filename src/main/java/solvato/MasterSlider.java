package solvato;

/**
 * Master slider of the equalizer: moving it shifts all bands by the same amount; 0 is no shift.
 */
public final class MasterSlider extends MasterSliderBase {

	public MasterSlider(SkinManager skin) {
		super(skin);
		setOrientation(VERTICAL);
		// Range -5000..5000 with ticks every 1000, five ticks each side of 0.
		setMinimum(-5000);
		setMaximum(5000);
		setValue(0);
		setMajorTickSpacing(1000);
		setOpaque(false);
		setFocusable(false);
		setSize(20, 150);
	}

	@Override
	public void resetValue() {
		setValue(0);
	}
}
