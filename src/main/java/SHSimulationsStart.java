import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

import javax.swing.JFrame;

/**
 * Does the applet host's part: puts the applet into a window, gives it the folder of the compiled
 * classes (where Icons/ and Audio/ sit) as its code base, then calls init() and start().
 */
public class SHSimulationsStart
{
    public static void main(String[] args)
    {
        // This is the classes folder or jar the applet was loaded from; relative lookups of Icons/
        // and Audio/ resolve against it.
        final URL codeBase = SHSimulationsApplet.class.getProtectionDomain().getCodeSource().getLocation();
        SHSimulationsApplet applet = new SHSimulationsApplet();
        applet.setStub(new AppletStub() {
            public boolean isActive()                       {return true;}
            public URL getDocumentBase()                    {return codeBase;}
            public URL getCodeBase()                        {return codeBase;}
            // No applet parameters exist here, so every lookup gives null.
            public String getParameter(String name)         {return null;}
            public AppletContext getAppletContext()         {return null;}
            public void appletResize(int width, int height) {}
        });

        JFrame frame = new JFrame("Schwerhörigkeitssimulator");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(applet);
        frame.setSize(800, 600);
        // Both run on the main thread before the window is shown.
        applet.init();
        applet.start();
        frame.setVisible(true);
    }
}
