/*
 * Lets a file chooser list only directories and files whose absolute path ends with the extension
 * text, and names that filter in the chooser's menu.
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

public class WavFileFilter extends FileFilter
	{
	public static final String EXTENSION = "wav";
	
	private static final String DESCRIPTION = "Wav-File (.wav)"; 
	
	public boolean accept (File f)
		{
			// Directories are accepted so the user can still browse into folders.
			if (f.isDirectory() || 
						f.getAbsolutePath().endsWith (EXTENSION))
				return true;
		return false;
		}
	public String getDescription()
		{
		return new String(DESCRIPTION);
		}
	}
