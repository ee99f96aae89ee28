import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;

public class SHSimulationsApplet extends JApplet
{
    // an instance of this
    public static SHSimulationsApplet applet = new SHSimulationsApplet();

    // global variables for loading images from server
    public static URL loadImgUrl = null;
    public static URL saveImgUrl = null;
    public static URL playImgUrl = null;
    public static URL stopImgUrl = null;
    public static URL loopImgUrl = null;

    // global variables for loading audio files
    public static File natureFile = null;
    public static File classicFile = null;
    public static File popFile     = null;
    public static File convFile     = null;
    public static File phoneFile     = null;
    
    /**
     * Called when this applet is loaded into the browser. Create and set up
     * GUI components.
     */            
    public void init() 
    {
        // set size of applet
	        resize(800, 600);
		
        // locate audiofiles and images relative to the code base
        try
        {
            // The icon locations are resolved relative to the code base, so the Icons folder must
            // sit beside the applet code.
            loadImgUrl = new URL(getCodeBase(),"Icons/load.gif");
            saveImgUrl = new URL(getCodeBase(),"Icons/save.gif");
            playImgUrl = new URL(getCodeBase(),"Icons/play.gif");
            stopImgUrl = new URL(getCodeBase(),"Icons/stop.gif");  
            loopImgUrl = new URL(getCodeBase(),"Icons/loop.gif");                  
            
            // Audio files are resolved against the code base path and joined with forward slashes,
            // which every system accepts as separators.
            natureFile = new File(getCodeBase().getPath()+"/Audio/nature.wav");
            classicFile = new File(getCodeBase().getPath()+"/Audio/classic.wav");
            popFile = new File(getCodeBase().getPath()+"/Audio/pop.wav");
            convFile = new File(getCodeBase().getPath()+"/Audio/conversation.wav");
            phoneFile = new File(getCodeBase().getPath()+"/Audio/phone.wav");
           }
        catch(MalformedURLException e){
            // If the code base URL is malformed, the fields not yet assigned stay null and the GUI
            // is still built.
            e.printStackTrace();
        }
       
        // The GUI is created only after the static icon and audio fields are set.
        Gui gui = new Gui();

        getContentPane().add("Center", gui);

    } 
 
  
}
