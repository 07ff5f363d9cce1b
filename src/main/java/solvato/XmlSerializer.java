package solvato;

import java.util.HashMap;

import com.thoughtworks.xstream.converters.collections.MapConverter;

/**
 * The XmlStore for the program's own types, such as the default-skin maps.
 */
public final class XmlSerializer extends XmlStore {

    private static XmlSerializer instance;

    public static synchronized XmlSerializer getInstance() {
        if (instance == null) {
            instance = new XmlSerializer();
        }
        return instance;
    }

    @Override
    protected void initialize() {
        // Only types in these packages and their subpackages may be read, besides what XStream
        // already allows.
        allowTypesByWildcard(new String[] {"solvato.**", "com.solvato.**"});
        // The default-skin maps are HashMaps with private constructors; Java 17 keeps HashMap's
        // own fields closed, so they go through the map converter.
        registerConverter(new MapConverter(getMapper()) {
            @Override
            public boolean canConvert(Class type) {
                // Also matches HashMap subclasses such as LinkedHashMap.
                return type != null && HashMap.class.isAssignableFrom(type);
            }

            @Override
            protected Object createCollection(Class type) {
                // Built through the reflection provider, so no accessible constructor is needed.
                return getReflectionProvider().newInstance(type);
            }
        });
    }
}
