/*
 * Pushes the text of a spinner's formatted field into its NumberSpinner on every key release,
 * parsing it with the default locale's number format.
 */
package solvato;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JFormattedTextField;

final class NumericFieldKeyListener extends KeyAdapter {
    private NumberSpinner parent;
    private JFormattedTextField field;

    NumericFieldKeyListener(NumberSpinner parent, JFormattedTextField textField) {
        this.parent = parent;
        this.field = textField;
    }

    public final void keyReleased(KeyEvent e) {
        String textString = field.getText();
        double textAsNo = 0;
        try {
            int cp = field.getCaretPosition();

            NumberFormat numberInstance;
            // Parsing stops at the first character that is not part of a number, so "12abc" sets
            // 12. Text with no leading number throws ParseException and leaves the value alone.
            Number num = (numberInstance=NumberFormat.getNumberInstance()).parse(textString);
            textAsNo = num.doubleValue();
            parent.setValue(textAsNo);

            // Puts the caret back in case setValue rewrote the field; a position that is no longer
            // valid is ignored.
            try{
                field.setCaretPosition(cp);
            }
            catch(Exception x){

            }
        } catch (ParseException x) {
        }
    }
}
