/*
 * Feeds synthetic WAV files through the simulator tab and measures the output with App.level, the
 * amplitude of one frequency. Each case sets the input with open, picks an audiogram and plays to
 * a file, so filtering, channel mixing, volume, looping and refusals are judged by tone levels,
 * frame counts and the header bytes. Refusals are read from their dialog, and the buttons must be
 * back in the stopped state after each stop.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.Permission;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JPanel;
import javax.swing.JSlider;

import org.junit.Test;

public class SimulationTest extends App
{
    /** Checks the 44-byte header that WavHeader writes over the mono data. */
    private static void assertHeader(File out, int rate, int bits) throws Exception
    {
        // The header is read raw and little-endian, as WAV stores it, rather than through
        // AudioSystem.
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        try (RandomAccessFile f = new RandomAccessFile(out, "r")) {
            f.readFully(h.array());
        }
        // Offset 4 is the RIFF size, the file length less 8; offset 40 is the data size, the
        // length less the 44 header bytes.
        assertEquals(out.length() - 8, h.getInt(4));
        // The channel count must be 1 whatever the input had; for 22050 Hz at 16 bits the byte
        // rate at 28 is 44100 and the frame size at 32 is 2.
        assertEquals(1, h.getShort(22));
        assertEquals(rate, h.getInt(24));
        assertEquals(rate * bits / 8, h.getInt(28));
        assertEquals(bits / 8, h.getShort(32));
        assertEquals(bits, h.getShort(34));
        assertEquals(out.length() - 44, h.getInt(40));
    }

    /** Two tones of an own file, through the speakerless file output, 16-bit stereo and 8-bit mono. */
    @Test
    public void ownFileIsFilteredByTheAudiogramIntoTheWaveFile() throws Exception
    {
        for (int bits : new int[] {16, 8}) {
            // Each round makes 3 s of 300 and 5000 Hz at 22050 Hz; bits / 8 gives two channels for
            // 16 bits and one for 8.
            File in = tones(dir.newFile("in" + bits + ".wav"), 22050, bits, bits / 8, 3, 300, 5000);
            File out = new File(dir.getRoot(), "out" + bits);
            open(in);
            audiogram("keine");
            playToFile(out);
            // The output was typed without .wav, and the written file carries that extension.
            out = new File(out.getPath() + ".wav");
            // Frame counts may differ by 2205, a tenth of a second at 22050 Hz.
            assertEquals(frames(in), frames(out), 2205);
            assertHeader(out, 22050, bits);
            for (double tone : new double[] {300, 5000}) {
                // With the flat preset both tones must keep their input level within 20 percent.
                assertEquals(1.0, level(out, tone) / level(in, tone), 0.2);
            }
            // pos must be back at 0 once play has stopped.
            assertEquals(0.0, find(TPSimulator.class, null).pos, 0.0);

            audiogram("Hochtonschwerhörigkeit");
            playToFile(out);
            // The same input under the high-tone loss must bring 5000 Hz under 5 percent of 300
            // Hz.
            assertTrue(level(out, 5000) < 0.05 * level(out, 300));
        }

        // a quiet tone in the left channel alone of 16-bit stereo is mixed at half its level; at 48000 Hz the
        // spectrum reaches past the top of the audiogram
        byte[] left = new byte[4 * 48000];
        // Only bytes 0 and 1 of each 4-byte frame, the left sample, are set; the right stays 0,
        // and amplitude 100 keeps the tone quiet.
        for (int i = 0; i < 48000; i++) {
            long sample = Math.round(100 * Math.sin(2 * Math.PI * 300 * i / 48000));
            left[4 * i] = (byte) sample;
            left[4 * i + 1] = (byte) (sample >> 8);
        }
        File in = dir.newFile("left.wav");
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(left), new AudioFormat(48000, 16, 2, true, false),
                48000), AudioFileFormat.Type.WAVE, in);
        File out = new File(dir.getRoot(), "mixed.wav");
        open(in);
        audiogram("keine");
        playToFile(out);
        assertHeader(out, 48000, 16);
        // Mixed to mono, left 100 and right 0 must give about 50, half the input's left level.
        assertEquals(0.5, level(out, 300) / level(in, 300), 0.1);
        assertFalse(dialogShown());
    }

    @Test
    public void ownFileIsRefusedWithItsMessage() throws Exception
    {
        File wav = tones(dir.newFile("in.wav"), 22050, 16, 1, 2, 300);
        // In order: a name without .wav, a missing file, 24-bit samples, three channels, and a
        // valid file also named as the output; messages pairs with them by index.
        File[] inputs = {dir.newFile("in.txt"), new File(dir.getRoot(), "missing.wav"),
                tones(dir.newFile("in24.wav"), 22050, 24, 1, 1, 300), tones(dir.newFile("in3.wav"), 22050, 16, 3, 1, 300),
                wav};
        String[] messages = {"Bitte .wav-Files benutzen!", "Datei nicht gefunden: missing.wav",
                "Samplegröße muss 8 bzw. 16 Bit betragen.", "Es werden höchstens 2 Kanäle unterstützt.",
                "Ein- und Ausgabedatei stimmen überein"};
        // The length is kept to show the refused run with the same input and output file left that
        // file untouched.
        long length = wav.length();
        set("Lautsprecher", false);
        for (int i = 0; i < inputs.length; i++) {
            open(inputs[i]);
            if (inputs[i] == wav) {
                set("Wave-Datei", true);
                enter(TPSimulator.class, 1, wav.getPath());
            }
            click("play.gif");
            assertTrue(dialog("Fehlermeldung").contains(messages[i]));
            // After each refusal, stop.gif must still bring back the stopped state.
            click("stop.gif");
            assertTrue(stopped());
        }
        assertEquals(length, wav.length());

        // a file that the applet may not read shows the setup instructions instead of playing
        File denied = tones(dir.newFile("denied.wav"), 22050, 16, 1, 1, 300);
        open(denied);
        // The manager refuses only permissions whose name is the denied file's path, so every
        // other check during play goes through.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {
                if (p.getName().equals(denied.getPath())) {
                    throw new SecurityException(p.toString());
                }
            }
        });
        try {
            click("play.gif");
        } finally {
            // Removed in finally so a failing click can't leave it active for later tests.
            System.setSecurityManager(null);
        }
        // Instead of Fehlermeldung, the Applet Informationen dialog with its .java.policy text
        // must appear.
        assertTrue(dialog("Applet Informationen").contains(".java.policy"));
        click("stop.gif");
        assertTrue(stopped());
    }

    @Test
    public void loopPlaysAgainUntilStop() throws Exception
    {
        File in = tones(dir.newFile("in.wav"), 22050, 16, 1, 2, 300);
        File out = new File(dir.getRoot(), "out.wav");
        open(in);
        audiogram("keine");
        outputTo(out);
        click("loop.gif");
        // While looping, the preset, output and play buttons are off, so these settings can't
        // change mid-play.
        assertFalse(button("Klassikmusik").isEnabled());
        assertFalse(button("Wave-Datei").isEnabled());
        assertFalse(button("play.gif").isEnabled());
        // length reaches 2.0 for the 2 s input.
        waitFor(() -> find(TPSimulator.class, null).length == 2.0);
        // the Länge and Dauer panel paints its background under the values
        JPanel text = find(TPSimulator.class, null).playModeP.textPanel;
        BufferedImage shown = new BufferedImage(text.getWidth(), text.getHeight(), BufferedImage.TYPE_INT_RGB);
        onEdt(() -> text.print(shown.getGraphics()));
        // The bottom-left pixel of the printed panel must show the panel's background color.
        assertEquals(text.getBackground().getRGB(), shown.getRGB(0, text.getHeight() - 1));
        // Input and output are both 16-bit mono, so an output over twice the input's size means
        // the input was played more than twice.
        waitFor(() -> out.length() > 2 * in.length());

        click("stop.gif");
        waitFor(() -> stopped());
        assertTrue(button("Klassikmusik").isEnabled());
        assertTrue(button("Wave-Datei").isEnabled());
        assertTrue(frames(out) > 2 * frames(in));
    }

    @Test
    public void volumeSliderScalesTheOutput() throws Exception
    {
        File in = tones(dir.newFile("in.wav"), 22050, 16, 1, 2, 300);
        File out = new File(dir.getRoot(), "out.wav");
        open(in);
        audiogram("keine");
        JSlider volume = find(JSlider.class, null);
        // -50 must halve the amplitude, within 0.08 of 0.5.
        onEdt(() -> volume.setValue(-50));
        playToFile(out);
        assertEquals(0.5, level(out, 300) / level(in, 300), 0.08);
    }
}
