package solvato;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;
import java.util.logging.Logger;

/** A class used to load skin information.
 *
 */
public class SkinLoader {

    /** The log to output with. */
    private static Logger log = Logger.getLogger(SkinLoader.class.getName());

    /** Comparator used to sort the skins.*/
    private static Comparator comparator = new SkinNameComparator();
    
    
    /** List all skins from given dir, sorted.
     *  @param dir the skin directory.
     */		
    public static Vector listSkinsSorted(File dir){
	Vector ret= new Vector();
	// listFiles returns null if dir is not a readable directory, and the loop then throws.
	File[] basicSkins = dir.listFiles( new JarFileFilter2());
	
	for (File skin : basicSkins) {
	    Skin s=new Skin(skin);
            int ret_value=s.validate();
            // Only return code 1 is accepted; others are logged with the code.
            if(ret_value==1){
                if(NativePlayer.isBasic() ||
                    NativePlayer.isProfessional() ||
                    NativePlayer.isProfessionalDemo()){

                    // In these player editions skins requiring professional or home are left out;
                    // in any other edition every valid skin is kept.
                    if(!(s.requiresProfessional() ||
                        s.requiresHome())){
                        ret.add(s);

                    } // end if
                } else {
                    ret.add(s);

                } // end if

	    } else {
                log.info("Skin " + skin +
                    " is not supported. skin type = " +
                    s.getSkinType() +
                    ", retCode = " + ret_value);
            } // end if
	} // end for
        // Sorting after filtering sorts only the skins kept.
        Collections.sort(ret, comparator);
	return ret;	
    }
	
    /** List all skins from given dir.
     *  @param dir the skin directory.
     */
    public static ArrayList listSkins(File dir){
        File[] basicSkins = dir.listFiles( new JarFileFilter2());
        // Sized for all jars, though some may be dropped.
        ArrayList ret = new ArrayList(basicSkins.length);
        for (File skin : basicSkins) {
            Skin s = new Skin(skin);
            int ret_value = s.validate();

            if (ret_value == 1) {
                if(NativePlayer.isBasic() ||
                    NativePlayer.isProfessional() ||
                    NativePlayer.isProfessionalDemo()){

                    if (!(s.requiresProfessional() ||
                        s.requiresHome())){
                        ret.add(s);

                    } // end if
                } else {
                    ret.add(s);
                    
                }  // end if
            } else {
                log.info("Skin " + skin +
                    " is not supported. skin type = " +
                    s.getSkinType() +
                    ", retCode = " + ret_value);

            } // end if
        } // end for
        return ret;
    }
}
