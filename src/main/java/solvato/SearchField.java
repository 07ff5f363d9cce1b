package solvato;

/**
 * The quick search field of the file archive; its reset icon clears the search.
 */
public final class SearchField extends SearchTextField {

   public SearchField() {
      super();
      // Set after super(), turning on the reset icon that clears the search.
      showIcon = true;
   }
}
