/*
 * Slider for the master equalizer gain. Its range is 0 to 10000, and the middle value 5000 stands
 * for 0 dB. Its thumb and track UI and its orientation come from the skin element at settingsPath;
 * loadSettings builds a fresh SliderThumbUI and installs it last, and updateUI repeats this
 * whenever a skin is present. The tooltip converts the value to a dB figure. The change and
 * show/hide callbacks do nothing.
 */
package solvato;

import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.util.logging.Level;

import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * Slider to represent the mastereq setting.
 * 
 */
public final class EqualizerSlider extends MasterSliderBase implements ChangeListener {
   /**
    * XPath-style key into the skin tree, passed to skin.getElement to find this slider's settings.
    */
   private String settingsPath = "master_effects/equalizer/slider[@id='mastereq']";

   /**
    * The one and only constructor.
    */
   public EqualizerSlider(Player skin) {
      super(null);
      // register for tooltips
      TooltipController.getInstance().install(this);

      this.setMinimum(0);
      // 10000 steps over a 30 dB span give 0.003 dB per step; tick spacings of 1000 and 100 are 3
      // dB and 0.3 dB.
      this.setMaximum(10000);
      this.setOpaque(false);

      this.setMajorTickSpacing(1000);
      this.setMinorTickSpacing(100);
      this.setOpaque(false);
      this.setPaintTrack(false);
      // 5000 is the midpoint, which getToolTipText shows as 0.0 dB.
      this.setValue(5000); // initial value
      this.setFocusable(false);
      loadSettings(settingsPath);
      // react on changes
      this.addChangeListener(this);
      // install mouse functionality
      DragForwarder dragger = new DragForwarder(this);
      addMouseListener(dragger);
      addMouseMotionListener(dragger);
   }
   
   @Override
   public void updateUI() {
      super.updateUI();
      // Reloading on a look-and-feel change replaces the default UI that super.updateUI installs;
      // without a skin there is nothing to load.
      if (skin != null) {
         loadSettings(settingsPath);
      }
   }
   
   @Override
   protected void loadSettings(String path) {
      // The path is kept even when no skin is available, so it is stored before the null check.
      this.path = path;
      if (this.skin == null) {
         logger.warning("No skin loaded!");
         return;
      }
      try {
         SliderThumbUI newUI = null;

         Element root = skin.getElement(path);
         if (root == null) {
            return;
         }
         
         // settings
         Element element = root.getChild("settings");
         // A class named in the skin must have a public constructor taking a JSlider; if creating
         // it fails, the default painter is used.
         String ui_class = element.getAttributeValue("class");
         // A missing or empty class attribute selects the default SliderTickPainter.
         if (ui_class != null && !ui_class.equals("")) {
            try {
               Class uiClass = Class.forName(ui_class);
               Class arg[] = new Class[1];
               arg[0] = JSlider.class;
               Constructor c = uiClass.getConstructor(arg);
               
               Object[] args = new Object[1];
               args[0] = this;
               // The created object must be a SliderThumbUI; a class of another type fails the
               // cast, and the catch below falls back to the default painter.
               newUI = (SliderThumbUI) c.newInstance(args);
            } catch (Exception ex) {
               logger.warning(ex.getMessage());
               newUI = new SliderTickPainter(this);
            }
         } else {
            // this is the default
            newUI = new SliderTickPainter(this);
         }

         // track
         element = root.getChild("track");
         String mode = element.getAttributeValue("mode");
         // In paint mode the settings element's width and height become the fixed size; a
         // non-integer attribute throws DataConversionException, which skips setUI and keeps the
         // previous UI.
         if (mode.equals("paint")) {
            newUI.setTrackMode("paint");
            // take this as the real widths and heights
            Element w_elem = root.getChild("settings");
            this.setSize(w_elem.getAttribute("width").getIntValue(), w_elem.getAttribute("height").getIntValue());
            this.setMinimumSize(this.getSize());
            this.setMaximumSize(this.getSize());
            this.setPreferredSize(this.getSize());
         } else if (mode.equals("images")) {
            newUI.setTrackMode("images");
            Element paths = element.getChild("images");
            newUI.setTrackNormalImage(skin.getImage(paths.getAttributeValue("normal")));
            newUI.setTrackFocusImage(skin.getImage(paths.getAttributeValue("focus")));
         } else {
            // Any mode other than paint or images falls back to painting the track.
            newUI.setTrackMode("paint");
         }

         // thumb
         element = root.getChild("thumb");
         mode = element.getAttributeValue("mode");
         if (!mode.equals("paint") && mode.equals("images")) {
            newUI.setThumbMode("images");
            Element paths = element.getChild("images");
            newUI.setThumbNormalImage(skin.getImage(paths.getAttributeValue("normal")));
            newUI.setThumbFocusImage(skin.getImage(paths.getAttributeValue("focus")));
         } else {
            newUI.setThumbMode("paint");
         }

         // settings
         element = root.getChild("settings");
         String o = element.getAttributeValue("orientation");
         // Only the exact value horizontal gives a horizontal slider; a missing or other value
         // gives vertical.
         if (o != null && o.equals("horizontal")) {
            this.setOrientation(SwingConstants.HORIZONTAL);
         } else {
            this.setOrientation(SwingConstants.VERTICAL);
         }
         
         // Installed last, after all track and thumb settings are applied to the new UI.
         this.setUI(newUI);
      } catch (DataConversionException dce) {
         logger.log(Level.WARNING, "", dce);
      }
   }

   /**
    * @return the tooltip text to display.
    */
   @Override
   public String getToolTipText() {
      // recalc thumb position to dB value
      double val = getValue();
      // Maps 0..10000 onto 0..30, then shifts by 15 to get -15..+15 dB; for example 7500 becomes
      // 22.5, then 7.5 dB.
      val = ((val * 30.0)) / 10000.0;
      double dB = val - 15.0D;
      dB = Utils.round(dB, 2);
      return String.valueOf(dB) + " dB";
   }

   public void onShown() {
   }

   public void onHidden() {
   }

   public void stateChanged(ChangeEvent e) {
   }

   /**
    * Resets the slider to its zero state (dB = 0).
    */
   @Override
   public void resetValue() {
      // 5000 is the midpoint, i.e. 0 dB.
      this.setValue(5000);
   }

   @Override
   public void processMouseEvent(MouseEvent e) {
      super.processMouseEvent(e);
   } // processMouseEvent
}
