/*
 * Turns the search text and the chosen mode into actions on the archive's track table. refresh
 * applies the filter or the highlight mode to the table. The field's action event runs an
 * archive-wide search through the playlist manager. The panel starts in filter mode.
 */
package solvato;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Pattern;

import javax.swing.JPanel;

import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.FilterPipeline;

/**
 * The archive's quick search: a search field and its mode. "Filter" shows only the matching
 * tracks of the opened group and "highlighter" selects the first match, both while typing;
 * "search" searches the whole archive on Enter.
 */
public final class QuickSearchPanel extends JPanel implements Refreshable, ActionListener {
   private final PlaylistManager browser;
   final SearchField searchField = new SearchField();
   final StyledComboBox modeCombo = new StyledComboBox(SearchType.values());

   QuickSearchPanel(PlaylistManager browser) {
      super(new BorderLayout());
      this.browser = browser;
      modeCombo.setSelectedItem(SearchType.SEARCH_TYPE_FILTER);
      add(modeCombo, BorderLayout.WEST);
      add(searchField, BorderLayout.CENTER);
      searchField.addSearchListener(this);
      searchField.addActionListener(this);
   }

   public void focusSearchField() {
      searchField.requestFocusInWindow();
   }

   public void refresh() {
      TrackTable table = browser.getTrackTable();
      String text = searchField.getText();
      if (modeCombo.getSelectedItem() == SearchType.SEARCH_TYPE_FILTER) {
         TableSearchFilter filter = new TableSearchFilter(table);
         // The text is quoted, so characters such as '.' or '*' match literally, and case is
         // ignored: typing "a.b" matches only those three characters in that order.
         filter.setPattern(Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE));
         // Empty text removes every filter, so all tracks of the opened group show again.
         table.setFilters(text.length() == 0 ? null : new FilterPipeline(new Filter[] {filter}));
      } else if (modeCombo.getSelectedItem() == SearchType.SEARCH_TYPE_HIGHLIGHTER && text.length() > 0) {
         // In highlight mode, empty text does nothing, and a miss (-1) leaves the current
         // selection as it was.
         int index = table.searchable.findFirst(text);
         if (index != -1) {
            table.searchable.adjustSelectedIndex(index, false);
         }
      }
   }

   public void actionPerformed(ActionEvent e) {
      // The field's action starts a search only in search mode and only with non-empty text; the
      // other modes ignore it.
      if (modeCombo.getSelectedItem() == SearchType.SEARCH_TYPE_SEARCH && searchField.getText().length() > 0) {
         browser.search(searchField.getText());
      }
   }
}
