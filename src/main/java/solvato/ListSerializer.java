/*
 * Configures the XmlStore used for the genre and dance-style lists: it permits the types under
 * com.solvato.id3 and serialises both list classes with XStream's collection converter.
 */
package solvato;

import com.solvato.id3.Id3DanceStyles;
import com.solvato.id3.Id3Genres;
import com.thoughtworks.xstream.converters.collections.CollectionConverter;

/**
 * The XmlStore for the tag choice lists (genres, dance styles).
 */
public final class ListSerializer extends XmlStore {

    @Override
    protected void initialize() {
        allowTypesByWildcard(new String[] {"com.solvato.id3.**"});
        registerConverter(new CollectionConverter(getMapper(), Id3Genres.class));
        registerConverter(new CollectionConverter(getMapper(), Id3DanceStyles.class));
    }
}
