package solvato;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.UIManager;

/**
 *  Implements a JSpinner for numeric input with
 * a key listener on its text field.
 *
 */
public final class NumberSpinner extends JSpinner{

	/**
	 * Spinner whose text field gets a numeric key listener on each model change.
	 */
	public NumberSpinner(SpinnerModel spinnerModel){
		super(spinnerModel);
		installKeyListener();
	}

	private void installKeyListener(){
		JComponent spEditor = getEditor();

		// For an editor that is not a DefaultEditor the field is null and the next line throws
		// NullPointerException.
		JFormattedTextField ftf = (spEditor instanceof JSpinner.DefaultEditor) ?
		    ((JSpinner.DefaultEditor)spEditor).getTextField() :
		    null;

		ftf.addKeyListener(new NumericFieldKeyListener(this, ftf));
	}


	/**
	 * The implicit superclass constructor calls setModel, so the listener is installed twice.
	 */
	public NumberSpinner(){
		installKeyListener();
	}

	/**
	 * A listener is added on each call, even if the text field is the same.
	 */
	public final void setModel(SpinnerModel model){
		super.setModel(model);
		installKeyListener();
	}

    @Override
    protected final void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        if (UIManager.getBoolean("um.antialiased")) {
            g2.addRenderingHints(Theme.renderingHints);
        }
        super.paintComponent(g2);
    }

	/**
	 * Gets the value of this spinner as an <code>Double</code>
	 * or <code>null</code> if this is not possible or if the
	 * value is not a <code>Double</code> or an <code>Integer</code>.
	 */
	public final Double getDoubleValue(){

		Object value = getValue();

		if(value instanceof Double){
			return (Double) value;

		}else if(value instanceof Integer){

			try{
				double d = ((Integer)value).intValue();
				return d;

			}catch(Exception e){
				return null;
			}

		}else{
			return null;
		}
	}

	/**
	 * Gets the value of this spinner as an <code>Integer</code>
	 * or <code>null</code> if this is not possible.
	 */
	public final Integer getIntValue(){

		Object value = getValue();

		if(value == null){
			return null;

		}else if(value instanceof Double){

			try{
				int i = ((Double)value).intValue();
				return i;

			}catch(Exception e){
				return null;
			}

		}else if(value instanceof Integer){
			return (Integer)value;

		}else{
			return null;
		}
	}
}
