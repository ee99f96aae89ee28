import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JMenu;
import javax.swing.JTabbedPane;

import org.junit.Before;
import org.junit.Test;

public class GuiTest
{
    @Before
    public void start() throws Exception
    {
        App.start();
    }

    @Test
    public void windowHoldsMenuAndBothTabs() throws Exception
    {
        JMenu options = App.find(JMenu.class, "Optionen");
        String[] items = {"Einleitung", "Problembehebung", "Applet Informationen", "Lizenzbestimmungen",
                "Über den Schwerhörigkeitssimulator"};
        assertEquals(items.length, options.getItemCount());
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], options.getItem(i).getText());
        }
        JTabbedPane tabs = App.find(JTabbedPane.class, null);
        assertEquals("Simulator", tabs.getTitleAt(0));
        assertEquals("Aufnahme", tabs.getTitleAt(1));
        assertEquals(800, App.frame.getWidth());
    }

    @Test
    public void optionenItemsOpenTheirDialogs() throws Exception
    {
        JMenu options = App.find(JMenu.class, "Optionen");
        String[] titles = {"Einleitung", "Problembehandlung", "Applet Informationen", "Lizenzbestimmungen", "About"};
        String[] texts = {"Hörorgan", "Java-Cache", ".java.policy", "urheberrechtlich", "Bachelorarbeit"};
        for (int i = 0; i < titles.length; i++) {
            int n = i;
            App.onEdt(() -> options.getItem(n).doClick(0));
            assertTrue(App.dialog(titles[i]).contains(texts[i]));
        }
    }

    @Test
    public void switchingTabsStopsTheOtherTab() throws Exception
    {
        JTabbedPane tabs = App.find(JTabbedPane.class, null);
        App.click("loop.gif");
        App.waitFor(() -> App.find(TPSimulator.class, null).length > 0);
        App.onEdt(() -> tabs.setSelectedIndex(1));
        App.waitFor(() -> App.stopped());

        App.click("Aufnahme");
        assertTrue(App.button("Stopp").isEnabled());
        App.onEdt(() -> tabs.setSelectedIndex(0));
        assertFalse(App.button("Stopp").isEnabled());
        assertTrue(App.button("Abspielen").isEnabled());
        assertFalse(App.dialogShown());
    }
}
