package solvato;

import java.awt.Component;
import java.io.InputStream;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

/**
 * The localised strings: <code>/res/locales/i18n_&lt;language&gt;.xml</code> (English when the
 * language has none), read by keys that are XPath paths from the root element, such as
 * <code>errors/jdialog[@id='load_file']/title</code>, or comma paths such as
 * <code>umupdater,l_state</code>. A button key names an element with <code>text</code> and
 * <code>tt</code> (tooltip) children.
 */
public final class LocalizedStrings {

    private static final Logger logger = Logger.getLogger(LocalizedStrings.class.getName());

    private static LocalizedStrings instance;

    private Element root;

    private LocalizedStrings() {
        InputStream in = getClass().getResourceAsStream("/res/locales/i18n_" + Locale.getDefault().getLanguage() + ".xml");
        // Falls back to English when the default locale's language has no file.
        if (in == null) {
            in = getClass().getResourceAsStream("/res/locales/i18n_en.xml");
        }
        // Any failure here, including a missing English file, is only logged, and root then stays
        // null.
        try {
            root = new SAXBuilder().build(in).getRootElement();
            in.close();
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * Every alias below returns this one instance.
     */
    public static synchronized LocalizedStrings getInstance() {
        if (instance == null) {
            instance = new LocalizedStrings();
        }
        return instance;
    }

    public static LocalizedStrings getDefault() {
        return getInstance();
    }

    public static LocalizedStrings getDefaultInstance() {
        return getInstance();
    }

    public static LocalizedStrings getErrorInstance() {
        return getInstance();
    }

    public static LocalizedStrings getStyler() {
        return getInstance();
    }

    /**
     * @return the trimmed text of the element the key names, or the key itself when there is none
     */
    public String getString(String key) {
        // Comma paths become XPath paths, e.g. "umupdater,l_state" reads umupdater/l_state.
        String path = key.replace(',', '/');
        try {
            Object node = XPath.selectSingleNode(root, path);
            // A key naming an attribute, a text node or nothing falls through to returning the
            // key.
            if (node instanceof Element) {
                return ((Element) node).getTextTrim();
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, path, e);
        }
        logger.warning("No string for " + path);
        // The key itself shows where a string is missing instead of leaving it empty.
        return key;
    }

    public String getText(String key) {
        return getString(key);
    }

    public String getTextByKeys(String keys) {
        return getString(keys);
    }

    /**
     * Sets the text and the tooltip of the button from the children of the key's element.
     */
    public void localize(AbstractButton button, String key) {
        // Each lookup falls back to its full path, e.g. "key/text", when the child is missing.
        button.setText(getString(key + "/text"));
        button.setToolTipText(getString(key + "/tt"));
    }

    public BundleButton createButton(String key) {
        BundleButton button = new BundleButton();
        localize(button, key);
        return button;
    }

    /**
     * Does nothing, so registering a component has no effect.
     */
    public void registerComponent(Component component, String family) {
    }

    public void registerInstanceComponent(Component component, String family) {
        registerComponent(component, family);
    }
}
