package solvato;

import java.io.File;
import java.io.FilenameFilter;

    /**
     * Simple filter accepting file names
     * ending with "jar".
     *
     */
    public final class JarFilenameFilter implements FilenameFilter {
        
        /**
         * Matches any name ending in "jar", including with no dot before it; the case must match.
         */
        public final boolean accept( File dir, String name ) {
	  // The directory is ignored. "a.jar" and "myjar" pass; "a.JAR" does not.
	  return name.endsWith( "jar" );
        }
    }
