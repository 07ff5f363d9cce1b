/*
 * Transparent label for one player's pitch configuration button. Pressing it opens that deck's
 * popup, its mouse and motion events also go to a DragForwarder, and its size, position and
 * colours come from the skin's settings element. Position attributes are looked up per player, and
 * the skin element is loaded again whenever the look and feel updates the UI.
 */
package solvato;

import java.awt.Color;
import java.awt.Cursor;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;

import org.jdom.DataConversionException;
import org.jdom.Element;

public final class SkinLabel
    extends JLabel
{
	private Logger logger = Logger.getLogger(this.getClass()
	    .getName());
	
	private SkinManager skinManager;
	private String skinPath;
	/**
	 * Player whose id selects the skin position attributes and the deck controller used for the
	 * popup; the skin code accepts null and then reads unsuffixed attributes.
	 */
	Player deck;


	public SkinLabel(Player deck)
	{
		this.deck = deck;
		this.skinManager = SkinManager.getInstance();
		
        //add drag support
        DragForwarder draghandler = new DragForwarder(this);
        this.addMouseListener(draghandler);
        this.addMouseMotionListener(draghandler);
        this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        
        //add press listener
        this.addMouseListener(new SkinLabelPressListener(this));
        
        //load skin
        this.loadSkinElement("dualsoundplayer/soundplayer/button[@id='pitch_config']");
        
        this.setOpaque(false);
	}
	
	
	public final SkinLabel asLabel()
	{
		return this;
	}


	private void loadSkinElement(String _xpath)
	{
		// The path is kept so that updateUI can reload the same element after a look-and-feel
		// change.
		this.skinPath = _xpath;
		
		if (this.skinManager == null)
		{
			this.logger.warning("No skin loaded!");
			return;
		}
		
		try
		{
			Element element = this.skinManager.getElement(_xpath);
			
			// A component the skin does not describe is hidden rather than left at its default
			// size.
			if (element == null)
			{
				//no skin info found
				this.setVisible(false);
				return;
			}
			
			this.setVisible(true);
			
			Element settings = element.getChild("settings");
			if (settings != null)
			{
				//set attributes, for which skin is deck-dependent (e.g. x1)
				String extension = "";
				if(this.deck!=null)
					extension = String.valueOf(this.deck.getPlayerId());
				int width = settings.getAttribute("width").getIntValue();
				int height = settings.getAttribute("height").getIntValue();
				this.setSize(width, height);
				
				// With player id 1 these read x1 and y1; with no deck they read plain x and y.
				int x = settings.getAttribute("x"+extension).getIntValue();
				int y = settings.getAttribute("y"+extension).getIntValue();
				this.setLocation(x, y);
				
				//optional, generic skin attributes
				String color = settings.getAttributeValue("color");
				// Color.decode accepts strings such as #FF8800 or 0xFF8800.
				if (color != null)
					this.setForeground(Color.decode(color));
				
				String bgcolor = settings.getAttributeValue("bgcolor");
				if (bgcolor != null)
					this.setBackground(Color.decode(bgcolor));
			}
		}
		catch (DataConversionException ex)
		{
			// A bad number stops the remaining settings, while those already applied stay in
			// effect.
			this.logger.log(Level.WARNING, "Skin is corrupt! "+this.skinPath+" -> ", ex);
		}
	}


	@Override
	public final void updateUI()
	{
		super.updateUI();
		
		// JLabel's constructor calls updateUI before this class's fields are assigned, so this
		// null check skips reloading during construction.
		if(this.skinManager!=null)
			this.loadSkinElement(this.skinPath);
	}

}
