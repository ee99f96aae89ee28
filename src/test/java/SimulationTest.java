import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.swing.JSlider;

import org.junit.Test;

public class SimulationTest extends App
{
    /** Checks the 44-byte header that WavHeader writes over the mono data. */
    private static void assertHeader(File out, int rate, int bits) throws Exception
    {
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        try (RandomAccessFile f = new RandomAccessFile(out, "r")) {
            f.readFully(h.array());
        }
        assertEquals(out.length() - 8, h.getInt(4));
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
            File in = tones(dir.newFile("in" + bits + ".wav"), 22050, bits, bits / 8, 3, 300, 5000);
            File out = new File(dir.getRoot(), "out" + bits);
            open(in);
            audiogram("keine");
            playToFile(out);
            out = new File(out.getPath() + ".wav");
            assertEquals(frames(in), frames(out), 2205);
            assertHeader(out, 22050, bits);
            for (double tone : new double[] {300, 5000}) {
                assertEquals(1.0, level(out, tone) / level(in, tone), 0.2);
            }
            assertEquals(0.0, find(TPSimulator.class, null).pos, 0.0);

            audiogram("Hochtonschwerhörigkeit");
            playToFile(out);
            assertTrue(level(out, 5000) < 0.05 * level(out, 300));
        }
        assertFalse(dialogShown());
    }

    @Test
    public void ownFileIsRefusedWithItsMessage() throws Exception
    {
        File wav = tones(dir.newFile("in.wav"), 22050, 16, 1, 2, 300);
        File[] inputs = {dir.newFile("in.txt"), new File(dir.getRoot(), "missing.wav"),
                tones(dir.newFile("in24.wav"), 22050, 24, 1, 1, 300), wav};
        String[] messages = {"Bitte .wav-Files benutzen!", "Datei nicht gefunden: missing.wav",
                "Samplegröße muss 8 bzw. 16 Bit betragen.", "Ein- und Ausgabedatei stimmen überein"};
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
            click("stop.gif");
            assertTrue(stopped());
        }
        assertEquals(length, wav.length());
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
        assertFalse(button("Klassikmusik").isEnabled());
        assertFalse(button("Wave-Datei").isEnabled());
        assertFalse(button("play.gif").isEnabled());
        waitFor(() -> find(TPSimulator.class, null).length == 2.0);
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
        onEdt(() -> volume.setValue(-50));
        playToFile(out);
        assertEquals(0.5, level(out, 300) / level(in, 300), 0.08);
    }
}
