import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.swing.JTabbedPane;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs through the sound device, or the stand-in stubs/sound-standin.sh where there is none. */
public class SoundTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void start() throws Exception
    {
        App.start();
    }

    @Test
    public void presetPlaysThroughTheSpeaker() throws Exception
    {
        TPSimulator simulator = App.find(TPSimulator.class, null);
        App.click("Natur");
        App.click("play.gif");
        App.waitFor(() -> simulator.pos > 1.0);
        assertEquals(4.0, simulator.length, 0.01);
        App.waitFor(() -> App.stopped());
        assertFalse(App.dialogShown());
    }

    /** Stopp ends the capture thread after it drained the line, which takes up to one and a half seconds. */
    private static void stop() throws Exception
    {
        App.click("Stopp");
        Thread.sleep(3000);
    }

    /** The default format, 22050 Hz 8-bit mono: recorded, played back, then saved under a name without .wav. */
    @Test
    public void recordingPlaysBackAndIsSaved() throws Exception
    {
        App.onEdt(() -> App.find(JTabbedPane.class, null).setSelectedIndex(1));
        App.click("Aufnahme");
        Thread.sleep(1500);
        stop();
        long start = System.currentTimeMillis();
        App.click("Abspielen");
        assertTrue(App.button("Stopp").isEnabled());
        App.waitFor(() -> !App.button("Stopp").isEnabled());
        assertTrue(System.currentTimeMillis() - start > 1000);
        assertTrue(App.button("Aufnahme").isEnabled() && App.button("Abspielen").isEnabled());

        File saved = new File(dir.getRoot(), "rec.wav");
        App.enter(TPRecorder.class, 0, saved.getPath().replace(".wav", ""));
        App.click("Speichern");
        AudioFormat format = AudioSystem.getAudioFileFormat(saved).getFormat();
        assertEquals(new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, 22050, 8, 1, 1, 22050, false).toString(),
                format.toString());
        assertTrue(App.frames(saved) > 22050);
        assertTrue(App.level(saved, 440) > 10 * App.level(saved, 1000));
        assertFalse(App.dialogShown());
    }

    @Test
    public void sixteenBitStereoRecordingPausesAndContinues() throws Exception
    {
        App.click("44100 Hz");
        App.click("16");
        App.click("stereo");
        App.click("Aufnahme");
        Thread.sleep(1000);
        App.click("Pause");
        assertTrue(App.button("Fortsetzen").isEnabled());
        Thread.sleep(1000);
        App.click("Fortsetzen");
        Thread.sleep(1000);
        stop();

        File saved = new File(dir.getRoot(), "rec.wav");
        App.enter(TPRecorder.class, 0, saved.getPath());
        App.click("Speichern");
        AudioFormat format = AudioSystem.getAudioFileFormat(saved).getFormat();
        assertEquals(new AudioFormat(44100, 16, 2, true, false).toString(), format.toString());
        // recorded on after Fortsetzen
        assertTrue(App.frames(saved) > 2 * 44100);
        assertTrue(App.level(saved, 440) > 10 * App.level(saved, 1000));
    }

    @Test
    public void savingWithoutARecordingSaysSo() throws Exception
    {
        App.onEdt(() -> {
            App.button("Aufnahme").doClick(0);
            App.button("Stopp").doClick(0);
            App.button("Speichern").doClick(0);
        });
        assertTrue(App.dialog("Fehlermeldung").startsWith("Keine geladenen Audiodaten zum Speichern vorhanden."));
    }
}
