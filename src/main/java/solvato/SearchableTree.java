package solvato;

import com.jidesoft.swing.SearchableUtils;

import java.awt.Color;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

/**
 * Striped tree with type-ahead search over its rows.
 */
public class SearchableTree extends StripedTree implements PreferenceChangeListener {
   protected Color alternateRowColor;

   public SearchableTree() {
      super();
      // Installs type-ahead search once the tree is fully built.
      SearchableUtils.installSearchable(this);
   }

   public void preferenceChange(PreferenceChangeEvent changeEvent) {
   }

   /**
    * Collapses every node and selects the root.
    */
   public void resetTree() {
      collapseAll();
      // Row 0 is the top row, which is the root when the root is shown.
      setSelectionRow(0);
   }
}
