package solvato;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.FilenameUtils;

/**
 * Accepts jar-files and directories.
 */
public final class JarFileFilter extends FileFilter implements DescribedFilter
{
	/**
	 * This method is called by the file chooser to validate a file
	 * for display in the dialog
	 *
	 * @param f The file to validate
	 * @return <code>true</code> if the file should be displayed
	 *         in the dialog, else <code>false</code>
	 */
	@Override
	public final boolean accept(File f)
	{
	   // Directories are accepted so the user can navigate into them; otherwise only the extension
	   // decides.
	   boolean result = false;

	   // directories will be displayed.
	   if (f.isDirectory())
		{
	      result = true;
      }
	   else
	   {
		   String fileExt = FilenameUtils.getExtension(f.getAbsolutePath());

		   if (fileExt != null)
			{
			   // Lower-casing makes the match case-insensitive, so "Skin.JAR" is accepted. A file
			   // with no extension yields an empty string and is rejected.
			   String ext = fileExt.toLowerCase();

			   if (ext.equals("jar"))
				{
				   result = true;
			   }
		   }
	   }

	   return result;
   }

	/**
	 * Get the description of the files which are supported.
	 *
	 * @return The file pattern which this <code>FileFilter</code>
	 *         is able to process.
	 */
	@Override
	public final String getDescription()
	{
		return "*.jar";
	}

	/**
	 * Get the extension which is accepted
	 * by this FileFilter
	 */
	public final String getAcceptedExtension()
	{
		return "jar";
	}
}
