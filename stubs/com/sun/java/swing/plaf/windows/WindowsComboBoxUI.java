/*
 * Stand-in for the JDK's Windows-only combo box UI, which is not present on other systems.
 * A plain subclass of the basic combo box UI.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Paints as the basic UI, whereas the JDK class draws the Windows style.
 */
public class WindowsComboBoxUI extends BasicComboBoxUI {
}
