import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.MediaTracker;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PresetTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void start() throws Exception
    {
        App.start();
    }

    @Test
    public void everyPresetPlaysToItsEnd() throws Exception
    {
        String[] buttons = {"Klassikmusik", "Popmusik", "Gespräch", "Natur", "Telefon"};
        File[] samples = {SHSimulationsApplet.classicFile, SHSimulationsApplet.popFile, SHSimulationsApplet.convFile,
                SHSimulationsApplet.natureFile, SHSimulationsApplet.phoneFile};
        TPSimulator simulator = App.find(TPSimulator.class, null);
        for (int i = 0; i < buttons.length; i++) {
            File out = new File(dir.getRoot(), i + ".wav");
            double[] length = new double[1];
            App.click(buttons[i]);
            App.set("Lautsprecher", false);
            App.set("Wave-Datei", true);
            App.enter(TPSimulator.class, 1, out.getPath());
            App.click("play.gif");
            App.waitFor(() -> (length[0] = simulator.length) > 0 || App.stopped());
            App.waitFor(() -> App.stopped());
            assertFalse(App.dialogShown());
            AudioFileFormat sample = AudioSystem.getAudioFileFormat(samples[i]);
            assertEquals(sample.getFrameLength() / sample.getFormat().getFrameRate(), length[0], 0.01);
            assertEquals(sample.getFrameLength(), App.frames(out), sample.getFrameLength() / 10);
        }
        for (AbstractButton b : App.all(App.frame.getContentPane(), AbstractButton.class, null)) {
            if (b.getIcon() != null) {
                assertEquals(MediaTracker.COMPLETE, ((ImageIcon) b.getIcon()).getImageLoadStatus());
            }
        }
    }
}
