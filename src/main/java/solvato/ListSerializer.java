package solvato;

/**
 * The XmlStore for the tag choice lists (genres, dance styles).
 */
public final class ListSerializer extends XmlStore {

    @Override
    protected void initialize() {
        allowTypesByWildcard(new String[] {"com.solvato.id3.**"});
    }
}
