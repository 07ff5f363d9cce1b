package solvato;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.solvato.preferences.SystemPreferences;

/**
 * The licence key files in the key directory: the user's key, when there is one, else the demo
 * key. Also gives the hidden strings, which are not decoded here.
 */
public final class ActivationKeys {

    private static ActivationKeys instance;

    /**
     * Null until the first reload().
     */
    private static String keyPath;

    private ActivationKeys() {
    }

    /**
     * The instance is assigned before reload(), so the getInstance() call inside reload() returns
     * it instead of recursing.
     */
    public static synchronized ActivationKeys getInstance() {
        if (instance == null) {
            instance = new ActivationKeys();
            reload();
        }
        return instance;
    }

    public static File getKeyDirectory() {
        return new File(SystemPreferences.getUMUserDirectory());
    }

    /**
     * @return the demo key file
     */
    public File getUdkFile() {
        return new File(getKeyDirectory(), "key.udk");
    }

    /**
     * @return the path of the key in use
     */
    public static String getKeyPath() {
        return keyPath;
    }

    /**
     * Chooses the key in use again: the user's key when it exists, else the demo key.
     */
    public static void reload() {
        File userKey = SystemPreferences.getInstance().getCurrentUserKey();
        // Only existence decides; the chosen file is not read here.
        keyPath = (userKey.exists() ? userKey : getInstance().getUdkFile()).getAbsolutePath();
    }

    public static boolean isVersionManipulated() {
        return false;
    }

    /**
     * @return the customer id of an OEM key; none is known here
     */
    public String getCustomerId(boolean fromKey) {
        // Always null, whatever the flag.
        return null;
    }

    /**
     * Hands back the hidden string as it is: nothing is decoded.
     */
    public String decrypt(String hidden) {
        return hidden;
    }

    /**
     * Reads XML properties.
     */
    public void loadProperties(Properties properties, InputStream in) throws IOException {
        properties.loadFromXML(in);
    }
}
