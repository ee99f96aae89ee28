/*
 * Plays each of the five preset buttons once into a WAV file with the speaker off and compares the
 * reported length and the written frame count with the sample file behind that button. Last, every
 * button icon must have finished loading.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.MediaTracker;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

import org.junit.Test;

public class PresetTest extends App
{
    @Test
    public void everyPresetPlaysToItsEnd() throws Exception
    {
        String[] buttons = {"Klassikmusik", "Popmusik", "Gespräch", "Natur", "Telefon"};
        File[] samples = {SHSimulationsApplet.classicFile, SHSimulationsApplet.popFile, SHSimulationsApplet.convFile,
                SHSimulationsApplet.natureFile, SHSimulationsApplet.phoneFile};
        TPSimulator simulator = find(TPSimulator.class, null);
        for (int i = 0; i < buttons.length; i++) {
            File out = new File(dir.getRoot(), i + ".wav");
            double[] length = new double[1];
            click(buttons[i]);
            outputTo(out);
            click("play.gif");
            // length is captured inside the wait, as it may be gone once play ends; stopped() as
            // the alternative keeps the wait from hanging if play ends first.
            waitFor(() -> (length[0] = simulator.length) > 0 || stopped());
            waitFor(() -> stopped());
            assertFalse(dialogShown());
            AudioFileFormat sample = AudioSystem.getAudioFileFormat(samples[i]);
            // The sample's seconds are its frames over its frame rate; the output may be off by a
            // tenth of the sample's frames.
            assertEquals(sample.getFrameLength() / sample.getFormat().getFrameRate(), length[0], 0.01);
            assertEquals(sample.getFrameLength(), frames(out), sample.getFrameLength() / 10);
        }
        for (AbstractButton b : all(frame.getContentPane(), AbstractButton.class, null)) {
            if (b.getIcon() != null) {
                assertEquals(MediaTracker.COMPLETE, ((ImageIcon) b.getIcon()).getImageLoadStatus());
            }
        }
    }
}
