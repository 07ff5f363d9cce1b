/*
 * Lists the three modes of the search field. Each mode's display text is a localized label, looked
 * up once when the enum is initialized.
 */
package solvato;

/**
 * Types the search field can take. 
 */
public enum SearchType
{
    SEARCH_TYPE_SEARCH(0, "search"), 
    SEARCH_TYPE_FILTER(1, "filter"), 
    SEARCH_TYPE_HIGHLIGHTER(2, "highlighter");
    
    private String label = "";
    
    SearchType(int type, String labelStr)
    {
        // For example, SEARCH_TYPE_FILTER looks up the key ending in message[@id='filter'], and
        // toString then returns that text.
        String key = String.format("solvato_gui/searchtextfield/search_type/message[@id='%s']", labelStr);
        this.label = LocalizedStrings.getInstance().getString(key);
    }

    @Override
    public final String toString()
    {
        return this.label;
    }
}
