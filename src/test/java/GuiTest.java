import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        assertEquals(items.length, options.getItemCount());
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], options.getItem(i).getText());
        }
        JTabbedPane tabs = find(JTabbedPane.class, null);
        assertEquals("Simulator", tabs.getTitleAt(0));
        assertEquals("Aufnahme", tabs.getTitleAt(1));
        assertEquals(800, frame.getWidth());
    }

    @Test
    public void optionenItemsOpenTheirDialogs() throws Exception
    {
        JMenu options = find(JMenu.class, "Optionen");
        String[] titles = {"Einleitung", "Problembehandlung", "Applet Informationen", "Lizenzbestimmungen", "About"};
        String[] texts = {"Hörorgan", "Java-Cache", ".java.policy", "urheberrechtlich", "Bachelorarbeit"};
        for (int i = 0; i < titles.length; i++) {
            int n = i;
            onEdt(() -> options.getItem(n).doClick(0));
            assertTrue(dialog(titles[i]).contains(texts[i]));
        }
    }

    @Test
    public void switchingTabsStopsTheOtherTab() throws Exception
    {
        JTabbedPane tabs = find(JTabbedPane.class, null);
        click("loop.gif");
        waitFor(() -> find(TPSimulator.class, null).length > 0);
        onEdt(() -> tabs.setSelectedIndex(1));
        waitFor(() -> stopped());

        click("Aufnahme");
        assertTrue(button("Stopp").isEnabled());
        onEdt(() -> tabs.setSelectedIndex(0));
        assertFalse(button("Stopp").isEnabled());
        assertTrue(button("Abspielen").isEnabled());
        assertFalse(dialogShown());
    }
}
