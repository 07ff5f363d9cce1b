/*
 * Loads skin data: it lists the skin jar files of a directory, keeps those that validate and that
 * the running player edition allows, and can sort them with a name comparator. It reads size and
 * position from the settings child of JDOM skin elements, logging and falling back to zero for
 * missing or malformed values. It also collects the background image and color into a LayoutItem,
 * which applyPanelLayout then puts onto a panel. The style methods copy colors and fonts from XML
 * onto toggle buttons and search fields. All members are static and share only the logger and the
 * comparator.
 */
package solvato;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

/** A class used to load skin information.
 *
 */
public class SkinLoader {

    /** The log to output with. */
    private static Logger log = Logger.getLogger(SkinLoader.class.getName());

    /** Comparator used to sort the skins.*/
    private static Comparator comparator = new SkinNameComparator();
    
    
    /** List all skins from given dir, sorted.
     *  @param dir the skin directory.
     */		
    public static Vector listSkinsSorted(File dir){
        // The list is copied into a new Vector and sorted there with the shared skin name
        // comparator.
        Vector ret = new Vector(listSkins(dir));
        Collections.sort(ret, comparator);
        return ret;
    }
	
    /** List all skins from given dir that are valid and allowed for the player edition.
     *  @param dir the skin directory.
     */
    public static ArrayList listSkins(File dir){
        ArrayList ret = new ArrayList();
        // The filter accepts any name ending in jar, with or without a dot before it. listFiles
        // returns null when dir is not a directory or an I/O error occurs, which gives an empty
        // list.
        File[] basicSkins = dir.listFiles( new JarFilenameFilter());
        if (basicSkins == null) {
            return ret;
        }
        // The professional flag covers both the full professional edition and its demo.
        boolean professional = NativePlayer.isProfessional() || NativePlayer.isProfessionalDemo();
        for (File skin : basicSkins) {
            Skin s = new Skin(skin);
            // Only a validation code of 1 makes a skin a candidate; every other code is logged
            // with the skin type, and the skin is dropped.
            int ret_value = s.validate();

            if (ret_value == 1) {
                // A skin that requires the professional or home edition is left out in the
                // editions below it.
                if (!(s.requiresProfessional() && !professional ||
                    s.requiresHome() && !professional && !NativePlayer.isHome())) {
                    // A skin is dropped when it requires professional on a non-professional
                    // player, or requires home on a player that is neither professional nor home;
                    // e.g. a home player keeps home skins and drops professional ones.
                    ret.add(s);

                } // end if
            } else {
                log.info("Skin " + skin +
                    " is not supported. skin type = " +
                    s.getSkinType() +
                    ", retCode = " + ret_value);

            } // end if
        } // end for
        return ret;
    }

    /**
     * Reads the Size and Position values out of a SubTree into a layout item
     * @param e
     *      The XML definition subtree to parse
     * @param layout
     *      The LayoutItem that receives the Size and the Position
     */
    public static void readLayout(Element e, LayoutItem layout) {
        // Both readers look up the settings child on their own, so a missing settings element is
        // logged twice and leaves size and location at zero.
        layout.size = readSize(e);
        layout.location = readLocation(e);
    }


    public static Dimension readSize(Element e) {
        Dimension d = new Dimension(0,0);
        Element sNode = e.getChild("settings");

        if (sNode == null) {
            log.info("Skin-Error: missing <setting> tag - XML-Path:" +
                    describePath(e));
            return d;
        }

        Attribute xA = sNode.getAttribute("width");
        Attribute yA = sNode.getAttribute("height");

        // Width and height are read independently, so a malformed width such as 12px is logged and
        // left at 0 while the height is still read.
        if (xA != null) {
            try {
                d.width  = xA.getIntValue();
            } catch (DataConversionException ex) {
                log.warning("Skinning: Wrong format of 'width' value: " + xA.getValue() +
                        " - XML-Path:" + describePath(sNode));
            }
        } else {
            log.info("Skin-Error: Missing <settings> 'width' attribute - XML-Path:" +
                    describePath(sNode));
        }
        if (yA != null) {
            try {
                d.height = yA.getIntValue();
            } catch (DataConversionException ex) {
                log.warning("Skinning: Wrong format of 'height' value: " + yA.getValue() +
                        " - XML-Path:" + describePath(sNode));
            }
        } else {
            log.info("Skin-Error: Missing <settings> 'height' attribute. - XML-Path:" +
                    describePath(sNode));
        }
        return d;
    }

    public static Point readLocation(Element e) {
        Point p = new Point(0,0);
        Element sNode = e.getChild("settings");
        if (sNode == null) {
            log.info("Skin-Error: missing <setting> tag - XML-Path:" +
                    describePath(e));
            return p;
        }


        Attribute xA = sNode.getAttribute("x");
        Attribute yA = sNode.getAttribute("y");

        if (xA != null) {
            try {
                p.x = xA.getIntValue();
            } catch (DataConversionException ex) {
                log.warning("Skinning: Wrong format of 'x' value: " + xA.getValue() +
                        " - XML-Path:" + describePath(sNode));
            }
        } else {
            log.info("Skin-Error: Missing <settings> 'x' attribute - XML-Path:" +
                    describePath(sNode));
        }
        if (yA != null) {
            try {
                p.y = yA.getIntValue();
            } catch (DataConversionException ex) {
                log.warning("Skinning: Wrong format of 'y' value: " + yA.getValue() +
                        " - XML-Path:" + describePath(sNode));
            }
        } else {
            log.info("Skin-Error: Missing <settings> 'y' attribute - XML-Path:" +
                    describePath(sNode));
        }
        return p;
    }



    public static LayoutItem readLayoutVariant(Element node, String suffix) {
        return readLayoutVariantInto(node, suffix, new LayoutItem());
    }


    public static LayoutItem readLayoutVariantInto(Element node, String suffix, LayoutItem item) {
        // Location and size are replaced by new zero objects before anything is read. A null node
        // or a missing settings element therefore still returns the item with zero size and
        // position, discarding earlier values. The item's text and color are left alone.
        item.location = new Point(0,0);
        item.size = new Dimension(0,0);

        if (node == null) return item;

        Element sNode = node.getChild("settings");

        if (sNode == null) {
            log.info("Skin-Error: Missing <setting> tag. XML-Path:"+ describePath(node));
            return item;
        }

        // With a suffix such as 1, x1 and y1 are looked up first and the plain x and y serve as
        // fallback; width and height are always read without the suffix.
        Attribute xA = sNode.getAttribute("x" + suffix);
        Attribute yA = sNode.getAttribute("y" + suffix);
        Attribute xwA = sNode.getAttribute("width");
        Attribute yhA = sNode.getAttribute("height");


        // E.g. settings with x 10, y 5 and y1 20, read with suffix 1, give location (10, 20). A
        // suffixed value that is present but malformed is logged and left at 0, without falling
        // back to the plain one.
        if (xA != null) {
            try {
                item.location.x =  xA.getIntValue();
            } catch (DataConversionException ex) {
                log.warning("Skin-Error: Wrong format of 'x" + suffix + "' value: " + xA.getValue() +
                        " - XML-Path:" + describePath(node));
            }
        } else {
            // fallback to general x value
            xA = sNode.getAttribute("x");
            if (xA != null) {
                try {
                    item.location.x =  xA.getIntValue();
                } catch (DataConversionException ex) {
                    log.warning("Skin-Error: Wrong format of 'x' value: " + xA.getValue() +
                            " - XML-Path:" + describePath(node));
                }
            } else {
                log.info("Skin-Error: Missing <settings> 'x' or 'x1' value. - XML-Path:" +
                        describePath(node));
            }
        }



        if (yA != null) {
            try {
                item.location.y = yA.getIntValue();
            } catch (DataConversionException ex) {
                log.warning("Skin-Error: Wrong format of 'y" + suffix + "' value: " + yA.getValue() +
                        " - XML-Path:" + describePath(node));
            }
        } else {
            // fallback to general y value
            yA = sNode.getAttribute("y");
            if (yA != null) {
                try {
                    item.location.y = yA.getIntValue();
                } catch (DataConversionException ex) {
                    log.warning("Skin-Error: Wrong format of 'y' value: " + yA.getValue() +
                            " - XML-Path:" + describePath(node));
                }
            } else {
                log.info("Skin-Error: Missing <settings> 'y' oder 'y1' value - XML-Path:" +
                        describePath(node));
            }
        }



        // A missing width or height is not logged and stays 0.
        if (xwA != null) {
            try {
                item.size.width  =  xwA.getIntValue();
            } catch (DataConversionException ex) {
                log.warning("Skin-Error: Wrong format of 'width" + suffix + "' value: " + xwA.getValue() +
                        " - XML-Path:" + describePath(node));
            }
        }

        if (yhA != null) {
            try {
                item.size.height = yhA.getIntValue();
            } catch (DataConversionException ex) {
                log.warning("Skin-Error: Wrong format of 'height" + suffix + "' value: " + yhA.getValue() +
                        " - XML-Path:" + describePath(node));
            }
        }

        return item;
    }

    /**
     * Builds a slash-separated path from the document root down to node by prepending each
     * parent's qualified name, namespace prefix included; e.g. settings inside button inside skin
     * gives skin/button/settings, and a null node gives the text null.
     */
    private static String describePath(Element node) {
        if (node == null) return "null";
        
        Element help = node;
        String qualifiedChain = node.getQualifiedName();
        while ((help = help.getParentElement()) != null) {
            qualifiedChain = help.getQualifiedName() + "/" + qualifiedChain;
        }
        
        return qualifiedChain;
    }


    /**
     * Applies the style definitions to a ColoredToggleButton
     * @param e
     *      The XML subtree that contains the definition of the style
     */
    public static void applyPanelStyle(Element e, ColoredToggleButton button) {
        // A null element leaves the button untouched; otherwise values start from the Theme
        // defaults, and each font or colors attribute present overrides one of them.
        if (e == null) return;

        Color bG = Theme.BACKGROUND;
        Color fG = Theme.FOREGROUND;
        Color aA = Theme.FOCUS;
        Color fGo= Theme.FOREGROUND_ON;
        Color bGo= Theme.BACKGROUND_ON;

        Font f = Theme.FONT;

        Element font =e.getChild("font");
        if (font != null) {
            // looks like a definition of a font
            String size = font.getAttributeValue("size");
            if (size != null) {
                try {
                    // The size attribute is a float point size, e.g. 12.5; malformed text keeps
                    // the previous font.
                    f = f.deriveFont(Float.valueOf(size).floatValue());
                } catch (NumberFormatException ex) {
                    // Ignore wrong format
                }
            }
            String style = font.getAttributeValue("style");
            if (style != null) {
                try {
                    // The style attribute is the Font style mask, e.g. 1 for bold or 3 for bold
                    // italic. It is applied to the already resized font, so both settings survive.
                    f = f.deriveFont(Integer.valueOf(style).intValue());
                } catch (NumberFormatException ex) {
                    // Ignore wrong format
                }
            }
        }

        Element colors = e.getChild("colors");
        if (colors != null) {

            String bgcolor = colors.getAttributeValue("bgcolor");
            if (bgcolor != null) {
                // Color.decode takes forms such as #RRGGBB or 0xRRGGBB. Unlike the font values,
                // malformed text throws NumberFormatException out of this method before any setter
                // runs.
                bG = Color.decode(bgcolor);
            }
            String fgcolor = colors.getAttributeValue("fgcolor");
            if (fgcolor != null) {
                fG = Color.decode(fgcolor);
            }

            String focuscolor = colors.getAttributeValue("focus");
            if (focuscolor != null) {
                aA = Color.decode(focuscolor);
            }

            String fgolor_on = colors.getAttributeValue("fgcolor_on");
            if (fgolor_on != null) {
                fGo = Color.decode(fgolor_on);
            }

            String bgcolor_on = colors.getAttributeValue("bgcolor_on");
            if (bgcolor_on != null) {
                bGo = Color.decode(bgcolor_on);
            }
        }

        // The on, off and focus colors go to the button's own setters, and the plain Swing
        // foreground and background are set to the off colors as well.
        button.setOffForeground(fG);
        button.setCustomBackground(bG);
        button.setOnForeground(fGo);
        button.setOnBackground(bGo);
        button.setFocusForeground(aA);
        
        button.setForeground(fG);
        button.setBackground(bG);
        button.setFont(f);

    }

    /**
     * Applies the Style definitions to a SearchTextField
     * @param e
     *      The Style subtree
     */
    public static void applyFieldStyle(Element e, SearchTextField field) {

        // Colors are read as attributes of e itself rather than of a child element; a malformed
        // color throws NumberFormatException before anything is applied.
        if (e == null) return;

        // Default Foreground is black
        Color fG = new Color(0x000000);
        String fgC = e.getAttributeValue("fgcolor");
        if (fgC != null) {
            fG = Color.decode(fgC);
        }
        // Default Background is white
        Color bG = new Color(0xffffff);
        String bgC = e.getAttributeValue("bgcolor");
        if (bgC != null) {
            bG = Color.decode(bgC);
        }
        // Default Caret color is black
        Color cC = new Color(0x000000);
        String ccC = e.getAttributeValue("caretcolor");
        if (ccC != null) {
            cC = Color.decode(ccC);
        }

        field.setForeground(fG);
        field.setBackground(bG);
        field.setCaretColor(cC);
        // The 1-pixel empty border replaces any border the field had.
        field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    }


    /**
     * Adds Drag listeners
     * @param component
     *      The Component that acts as the Drag anchor
     */
    public static void addDragSupport(JComponent component) {
        // One forwarder instance is registered for both mouse and mouse motion events, so press
        // and drag reach the same object.
        DragForwarder dh = new DragForwarder(component);
        component.addMouseListener(dh);
        component.addMouseMotionListener(dh);
    }

    /**
     * Applies the size, location and background of a layout item to a panel
     * @param panel
     *      The Panel that shall get the layout
     * @param item
     *      The layout item defining size, location and background
     */
    public static void applyPanelLayout(JPanel panel, LayoutItem item) {

        // A null panel is ignored, but item and its size and location must be non-null, which
        // readLayoutVariantInto guarantees.
        if (panel != null) {
            // Size is applied only when both sides are positive, and location only when both
            // coordinates are non-negative. The zero defaults left by a missing settings element
            // therefore keep the current size but move the panel to (0, 0).
            if (item.size.width > 0 && item.size.height > 0) {
                panel.setSize(item.size);
            }
            if (item.location.x >= 0 && item.location.y >= 0) {
                panel.setLocation(item.location);
            }
            if (item.text != null) {
                // Using a background image UI

                BackgroundUI ui = new BackgroundUI();
                // The image path in item.text is resolved through the SkinManager and drawn by a
                // BackgroundUI installed as the panel's UI.
                ui.setBackgroundImage(SkinManager.getInstance().getImage(item.text));
                panel.setUI(ui);
                panel.setOpaque(false);
            }
            // This runs after the image branch. A color makes the panel opaque again with that
            // background, and no color clears the background and keeps it transparent.
            if (item.color != null) {
                panel.setBackground(item.color);
                panel.setOpaque(true);
            } else {
                panel.setBackground(null);
                panel.setOpaque(false);
            }
        }
    }



    public static void readBackground(Element e, LayoutItem item) {
        // e must not be null. Within its background child, img sets item.text and color is decoded
        // into item.color; missing attributes leave the item's values unchanged.
        Element b = e.getChild("background");
        if (b != null) {
            String imagePath = b.getAttributeValue("img");
            if (imagePath != null) {
                item.text = imagePath;
            }
            String bgc = b.getAttributeValue("color");
            if (bgc != null) {
                item.color = Color.decode(bgc);
            }
            
        }
        
    }

}
