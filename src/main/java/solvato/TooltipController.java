package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;
import javax.swing.event.MouseInputAdapter;

/**
 * Forwards mouse activity from installed components to the shared ToolTipManager and follows the
 * tooltip preference.
 */
public final class TooltipController extends MouseInputAdapter implements MouseWheelListener, PreferenceChangeListener
{
	private static TooltipController instance;
	private ToolTipManager toolTipManager = null;
	
	public static TooltipController getInstance() {	if(instance == null) instance = new TooltipController();	return instance; }
	
	@Override
    public final void preferenceChange(final PreferenceChangeEvent event) {	if(event.getKey().equals("g.showTooltips")) toolTipManager.setEnabled(SystemPreferences.getInstance().isToolTipEnabled());	}

	/**
	 * These delays change the shared ToolTipManager for the whole application: tooltips appear
	 * after 10 ms, close after 5000 ms and reshow at once.
	 */
	private TooltipController() {
		this.toolTipManager = ToolTipManager.sharedInstance();
		this.toolTipManager.setReshowDelay(0);
		this.toolTipManager.setDismissDelay(5000);
		this.toolTipManager.setInitialDelay(10);
		
		// Tooltips are only ever turned off here, never on; the shared manager otherwise keeps its
		// current state.
		if(!SystemPreferences.getInstance().isToolTipEnabled()) toolTipManager.setEnabled(false);
		SystemPreferences.getInstance().addPreferencesChangeListener(this);
	}
	

	/**
	 * This method is called whenever the user moves the wheel with the cursor
	 * over the component.
	 * @param e MouseWheelEvent
	 */
	@Override
    public final void mouseWheelMoved(final MouseWheelEvent e) { this.toolTipManager.mouseMoved(e); }

	/**
	 * This method is called whenever the user drags the mouse pointer over the
	 * component.
	 * @param e MouseEvent
	 */
	@Override
    public final void mouseDragged(final MouseEvent e) { super.mouseDragged(e); this.toolTipManager.mouseMoved(e); }

	/**
	 * This method is called whenever the user moves the mouse pointer into
	 * the component area.
	 * @param e MouseEvent
	 */
	@Override
    public final void mouseEntered(final MouseEvent e) { super.mouseEntered(e); }

	/**
	 * This method is called whenever the user moves the mouse pointer out
	 * of the component area.
	 * @param e MouseEvent
	 */
	@Override
    public final void mouseExited(final MouseEvent e) { }

	/**
	 * This method is called whenever the user presses the mouse over the component.
	 * @param e MouseEvent
	 */
	@Override
    public final void mousePressed(final MouseEvent e) { super.mousePressed(e); this.toolTipManager.mouseMoved(e); }

	/**
	 * This method is called whenever the user releases the mouse over the component.
	 * @param e MouseEvent
	 */
	@Override
    public final void mouseReleased(final MouseEvent e) { super.mouseReleased(e); this.toolTipManager.mouseMoved(e); }

	/**
	 * Registers a component for tooltips and tracks its mouse events.
	 * @param button the component to register
	 */
	public final void install(final JComponent button)
	{
		// The same controller is added as wheel, mouse and motion listener, so wheel, drag, press
		// and release all refresh the tooltip.
		this.toolTipManager.registerComponent(button);
		button.addMouseWheelListener(this);
		button.addMouseListener(this);
		button.addMouseMotionListener(this);
	}
}
