/*
 * Checks the frame's layout and its Optionen menu, and that switching tabs stops what runs on the
 * tab left behind. Each menu item is clicked and its dialog is found by title, closed and searched
 * for a marker word; the Applet Informationen text is then loaded as a Java policy to show its
 * grant block works as printed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.security.CodeSource;
import java.security.Policy;
import java.security.ProtectionDomain;
import java.security.URIParameter;
import java.security.cert.Certificate;

import javax.swing.JMenu;
import javax.swing.JTabbedPane;

import org.junit.Test;

public class GuiTest extends App
{
    @Test
    public void windowHoldsMenuAndBothTabs() throws Exception
    {
        JMenu options = find(JMenu.class, "Optionen");
        String[] items = {"Einleitung", "Problembehebung", "Applet Informationen", "Lizenzbestimmungen",
                "Über den Schwerhörigkeitssimulator"};
        // The count must match exactly, so an added or missing item fails before the text loop.
        assertEquals(items.length, options.getItemCount());
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], options.getItem(i).getText());
        }
        JTabbedPane tabs = find(JTabbedPane.class, null);
        assertEquals("Simulator", tabs.getTitleAt(0));
        assertEquals("Aufnahme", tabs.getTitleAt(1));
        // 800 is the width SHSimulationsStart gives the frame.
        assertEquals(800, frame.getWidth());
    }

    @Test
    public void optionenItemsOpenTheirDialogs() throws Exception
    {
        JMenu options = find(JMenu.class, "Optionen");
        // Two titles differ from their item texts, Problembehandlung and About, so the dialogs are
        // looked up by these titles.
        String[] titles = {"Einleitung", "Problembehandlung", "Applet Informationen", "Lizenzbestimmungen", "About"};
        String[] texts = {"Hörorgan", "Java-Cache", ".java.policy", "urheberrechtlich", "Bachelorarbeit"};
        String[] shown = new String[titles.length];
        for (int i = 0; i < titles.length; i++) {
            int n = i;
            // n is copied because the lambda needs an effectively final index.
            onEdt(() -> options.getItem(n).doClick(0));
            shown[i] = dialog(titles[i]);
            assertTrue(shown[i].contains(texts[i]));
        }

        // the grant block of Applet Informationen, copied into a policy file, grants what it lists
        File file = dir.newFile("java.policy");
        // The text from the first grant to the first "};" plus those two characters is written, so
        // the file holds that one block.
        Files.writeString(file.toPath(), shown[2].substring(shown[2].indexOf("grant"), shown[2].indexOf("};") + 2));
        Policy policy = Policy.getInstance("JavaPolicy", new URIParameter(file.toURI()));
        // A code source with no location and no certificates matches only grants not limited to a
        // code base or signer, so modifyThread must be granted to code of any origin.
        ProtectionDomain domain = new ProtectionDomain(new CodeSource(null, (Certificate[]) null), null);
        assertTrue(policy.implies(domain, new RuntimePermission("modifyThread")));
    }

    @Test
    public void switchingTabsStopsTheOtherTab() throws Exception
    {
        JTabbedPane tabs = find(JTabbedPane.class, null);
        // Loop starts playback; once length is positive the file is being played, and selecting
        // the Aufnahme tab must then bring the simulator back to the stopped state.
        click("loop.gif");
        waitFor(() -> find(TPSimulator.class, null).length > 0);
        onEdt(() -> tabs.setSelectedIndex(1));
        waitFor(() -> stopped());

        click("Aufnahme");
        assertTrue(button("Stopp").isEnabled());
        onEdt(() -> tabs.setSelectedIndex(0));
        // The check runs right after the tab change returned on the EDT, so the recording must end
        // within that change, with no error dialog.
        assertFalse(button("Stopp").isEnabled());
        assertTrue(button("Abspielen").isEnabled());
        assertFalse(dialogShown());
    }
}
