import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.swing.JSlider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimulationTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void start() throws Exception
    {
        App.start();
    }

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
            File in = App.tones(dir.newFile("in" + bits + ".wav"), 22050, bits, bits / 8, 3, 300, 5000);
            File out = new File(dir.getRoot(), "out" + bits);
            App.open(in);
            App.audiogram("keine");
            App.playToFile(out);
            out = new File(out.getPath() + ".wav");
            assertEquals(App.frames(in), App.frames(out), 2205);
            assertHeader(out, 22050, bits);
            for (double tone : new double[] {300, 5000}) {
                assertEquals(1.0, App.level(out, tone) / App.level(in, tone), 0.2);
            }
            assertEquals(0.0, App.find(TPSimulator.class, null).pos, 0.0);

            App.audiogram("Hochtonschwerhörigkeit");
            App.playToFile(out);
            assertTrue(App.level(out, 5000) < 0.05 * App.level(out, 300));
        }
        assertFalse(App.dialogShown());
    }

    @Test
    public void ownFileIsRefusedWithItsMessage() throws Exception
    {
        File wav = App.tones(dir.newFile("in.wav"), 22050, 16, 1, 2, 300);
        File[] inputs = {dir.newFile("in.txt"), new File(dir.getRoot(), "missing.wav"),
                App.tones(dir.newFile("in24.wav"), 22050, 24, 1, 1, 300), wav};
        String[] messages = {"Bitte .wav-Files benutzen!", "Datei nicht gefunden: missing.wav",
                "Samplegröße muss 8 bzw. 16 Bit betragen.", "Ein- und Ausgabedatei stimmen überein"};
        long length = wav.length();
        App.set("Lautsprecher", false);
        for (int i = 0; i < inputs.length; i++) {
            App.open(inputs[i]);
            if (inputs[i] == wav) {
                App.set("Wave-Datei", true);
                App.enter(TPSimulator.class, 1, wav.getPath());
            }
            App.click("play.gif");
            assertTrue(App.dialog("Fehlermeldung").contains(messages[i]));
            App.click("stop.gif");
            assertTrue(App.stopped());
        }
        assertEquals(length, wav.length());
    }

    @Test
    public void loopPlaysAgainUntilStop() throws Exception
    {
        File in = App.tones(dir.newFile("in.wav"), 22050, 16, 1, 2, 300);
        File out = new File(dir.getRoot(), "out.wav");
        App.open(in);
        App.audiogram("keine");
        App.set("Lautsprecher", false);
        App.set("Wave-Datei", true);
        App.enter(TPSimulator.class, 1, out.getPath());
        App.click("loop.gif");
        assertFalse(App.button("Klassikmusik").isEnabled());
        assertFalse(App.button("Wave-Datei").isEnabled());
        assertFalse(App.button("play.gif").isEnabled());
        App.waitFor(() -> App.find(TPSimulator.class, null).length == 2.0);
        App.waitFor(() -> out.length() > 2 * in.length());

        App.click("stop.gif");
        App.waitFor(() -> App.stopped());
        assertTrue(App.button("Klassikmusik").isEnabled());
        assertTrue(App.button("Wave-Datei").isEnabled());
        assertTrue(App.frames(out) > 2 * App.frames(in));
    }

    @Test
    public void volumeSliderScalesTheOutput() throws Exception
    {
        File in = App.tones(dir.newFile("in.wav"), 22050, 16, 1, 2, 300);
        File out = new File(dir.getRoot(), "out.wav");
        App.open(in);
        App.audiogram("keine");
        JSlider volume = App.find(JSlider.class, null);
        App.onEdt(() -> volume.setValue(-50));
        App.playToFile(out);
        assertEquals(0.5, App.level(out, 300) / App.level(in, 300), 0.08);
    }
}
