/*
 * Exercises the speaker output and the recorder tab, where timing matters: the tests sleep for
 * fixed spans, then check the buttons, frame counts, saved formats and levels. A recording counts
 * as real when its level at 440 Hz is over ten times its level at 1000 Hz.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.swing.JTabbedPane;

import org.junit.Test;

/** Runs through the sound device, or the stand-in stubs/sound-standin.sh where there is none. */
public class SoundTest extends App
{
    @Test
    public void presetPlaysThroughTheSpeaker() throws Exception
    {
        TPSimulator simulator = find(TPSimulator.class, null);
        click("Natur");
        click("play.gif");
        // pos passing 1.0 shows playback through the speaker is moving; the Natur sample lasts 4
        // s.
        waitFor(() -> simulator.pos > 1.0);
        assertEquals(4.0, simulator.length, 0.01);
        waitFor(() -> stopped());
        assertFalse(dialogShown());
    }

    /** Stopp ends the capture thread after it drained the line, which takes up to one and a half seconds. */
    private static void stop() throws Exception
    {
        click("Stopp");
        // 3 s is twice the longest drain time, so the data are complete before anything reads
        // them.
        Thread.sleep(3000);
    }

    /** The default format, 22050 Hz 8-bit mono: recorded, played back, then saved under a name without .wav. */
    @Test
    public void recordingPlaysBackAndIsSaved() throws Exception
    {
        onEdt(() -> find(JTabbedPane.class, null).setSelectedIndex(1));
        click("Aufnahme");
        // 1.5 s of recording at 22050 Hz gives more than the 22050 frames checked at the end.
        Thread.sleep(1500);
        stop();
        long start = System.currentTimeMillis();
        click("Abspielen");
        assertTrue(button("Stopp").isEnabled());
        waitFor(() -> !button("Stopp").isEnabled());
        // Playback must last over a second, near the recording's span, before Stopp turns off on
        // its own.
        assertTrue(System.currentTimeMillis() - start > 1000);
        assertTrue(button("Aufnahme").isEnabled() && button("Abspielen").isEnabled());

        // Stopp while the playback is paused ends it
        click("Abspielen");
        Thread.sleep(500);
        click("Pause");
        click("Stopp");
        // Every live thread's stack is scanned until no frame of TPRecorder$Playback remains,
        // showing the paused playback really ended.
        waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(e -> e.getClassName().equals("TPRecorder$Playback")));

        File saved = new File(dir.getRoot(), "rec.wav");
        // The name is typed without .wav; the file is read back as rec.wav, so saving must add the
        // extension.
        enter(TPRecorder.class, 0, saved.getPath().replace(".wav", ""));
        click("Speichern");
        AudioFormat format = AudioSystem.getAudioFileFormat(saved).getFormat();
        // The default is unsigned 8-bit at 22050 Hz mono, one byte per frame.
        assertEquals(new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, 22050, 8, 1, 1, 22050, false).toString(),
                format.toString());
        assertTrue(frames(saved) > 22050);
        assertTrue(level(saved, 440) > 10 * level(saved, 1000));
        assertFalse(dialogShown());
    }

    @Test
    public void sixteenBitStereoRecordingPausesAndContinues() throws Exception
    {
        // Rate, sample size and channels are chosen before the recording starts.
        click("44100 Hz");
        click("16");
        click("stereo");
        click("Aufnahme");
        Thread.sleep(1000);
        click("Pause");
        assertTrue(button("Fortsetzen").isEnabled());
        Thread.sleep(1000);
        click("Fortsetzen");
        Thread.sleep(1000);
        stop();

        File saved = new File(dir.getRoot(), "rec.wav");
        enter(TPRecorder.class, 0, saved.getPath());
        click("Speichern");
        AudioFormat format = AudioSystem.getAudioFileFormat(saved).getFormat();
        // 16-bit stereo is saved signed and little-endian.
        assertEquals(new AudioFormat(44100, 16, 2, true, false).toString(), format.toString());
        // recorded on after Fortsetzen
        assertTrue(frames(saved) > 2 * 44100);
        assertTrue(level(saved, 440) > 10 * level(saved, 1000));
    }

    @Test
    public void savingWithoutARecordingSaysSo() throws Exception
    {
        // All three clicks run in one EDT task, so recording stops before any data arrive and
        // Speichern finds nothing to save.
        onEdt(() -> {
            button("Aufnahme").doClick(0);
            button("Stopp").doClick(0);
            button("Speichern").doClick(0);
        });
        assertTrue(dialog("Fehlermeldung").startsWith("Keine geladenen Audiodaten zum Speichern vorhanden."));
    }
}
