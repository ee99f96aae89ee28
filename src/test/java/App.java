import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Base of the tests: starts the program as SHSimulationsStart does, drives it through its buttons and
 * fields, and makes and measures WAV files.
 */
public class App
{
    /**
     * Set by start() for each test; the static helpers search this window.
     */
    static JFrame frame;

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Each test opens a new window; the windows of earlier tests are closed first. */
    @Before
    public void start() throws Exception
    {
        // frame still holds the last test's window until the loop below finds a showing one; the
        // isShowing check keeps a disposed one from passing.
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
        SHSimulationsStart.main(new String[0]);
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JFrame) {
                    frame = (JFrame) w;
                }
            }
            // the recorder tab counts as soon as it is added, but its panel is put in just after that
            return frame != null && frame.isShowing() && !all(frame.getContentPane(), TPRecorder.class, null).isEmpty();
        });
    }

    static void waitFor(Callable<Boolean> condition) throws Exception
    {
        // Polls every 50 ms for up to 30 s; an exception from the condition ends the wait at once.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }

    static void onEdt(Runnable r) throws Exception
    {
        // Returns only after r has run on the EDT, so events queued before it have run as well.
        SwingUtilities.invokeAndWait(r);
    }

    /** The text of a button, or the file name of its icon where it has no text. */
    private static String label(Component c)
    {
        if (c instanceof AbstractButton) {
            AbstractButton b = (AbstractButton) c;
            // An icon description ending in /Icons/play.gif gives play.gif.
            if (b.getText().isEmpty() && b.getIcon() instanceof ImageIcon) {
                String d = ((ImageIcon) b.getIcon()).getDescription();
                return d.substring(d.lastIndexOf('/') + 1);
            }
            return b.getText();
        }
        return null;
    }

    /**
     * Depth first, each component before its children; a null text matches any component of the
     * type.
     */
    static <T> List<T> all(Container root, Class<T> type, String text)
    {
        List<T> found = new ArrayList<T>();
        for (Component c : root.getComponents()) {
            // label gives null for anything but a button, so a text only ever matches buttons.
            if (type.isInstance(c) && (text == null || text.equals(label(c)))) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type, text));
            }
        }
        return found;
    }

    static <T> T find(Class<T> type, String text)
    {
        List<T> found = all(frame.getContentPane(), type, text);
        if (found.isEmpty()) {
            throw new AssertionError("no " + type.getName() + " " + text);
        }
        return found.get(0);
    }

    static AbstractButton button(String text)
    {
        return find(AbstractButton.class, text);
    }

    static void click(String text) throws Exception
    {
        AbstractButton b = button(text);
        // A press time of 0 fires the action at once, without holding the button down.
        onEdt(() -> b.doClick(0));
    }

    /** Makes sure a toggle such as "Lautsprecher" is on or off. */
    static void set(String text, boolean on) throws Exception
    {
        // Clicking toggles, so it clicks only when the state differs.
        if (button(text).isSelected() != on) {
            click(text);
        }
    }

    /** Types into the n-th text field of the panel and presses Enter. */
    static void enter(Class<? extends Container> panel, int n, String text) throws Exception
    {
        // Fields are counted depth first within the first panel of that class.
        JTextField f = all(find(panel, null), JTextField.class, null).get(n);
        onEdt(() -> {
            f.setText(text);
            // Fires the field's action listeners as pressing Enter would.
            f.postActionEvent();
        });
    }

    /** The stop click enables the output choices last, after the play button and the inputs. */
    static boolean stopped()
    {
        return button("play.gif").isEnabled() && !button("stop.gif").isEnabled() && button("Wave-Datei").isEnabled();
    }

    /** Sends the output to the WAV file only, the speaker off. */
    static void outputTo(File out) throws Exception
    {
        set("Lautsprecher", false);
        set("Wave-Datei", true);
        // Field 1 of the simulator takes the output path; field 0 takes the input path.
        enter(TPSimulator.class, 1, out.getPath());
    }

    /** Plays the chosen input once into the WAV file, speaker off, and waits for the end. */
    static void playToFile(File out) throws Exception
    {
        outputTo(out);
        click("play.gif");
        waitFor(() -> stopped());
    }

    /** Clicks a hearing-loss or axis button and returns the filter once the new audiogram drew it. */
    static float[] audiogram(String text) throws Exception
    {
        click(text);
        TPSimulator simulator = find(TPSimulator.class, null);
        // The filter counts as drawn once its value at index 1000 is above 0.
        waitFor(() -> simulator.getFilter()[1000] > 0);
        // An empty task lets EDT work queued before it finish, so the copy below is complete.
        onEdt(() -> { });
        return simulator.getFilter().clone();
    }

    /** Selects "Datei öffnen" and types the path of the file. */
    static void open(File in) throws Exception
    {
        click("Datei öffnen");
        enter(TPSimulator.class, 0, in.getPath());
    }

    /** Waits for the message dialog with this title, closes it and returns its message. */
    static String dialog(String title) throws Exception
    {
        // An array so the lambda can store into it; the last matching dialog found wins.
        JDialog[] d = new JDialog[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog && title.equals(((JDialog) w).getTitle())) {
                    d[0] = (JDialog) w;
                }
            }
            return d[0] != null;
        });
        JOptionPane pane = all(d[0].getContentPane(), JOptionPane.class, null).get(0);
        onEdt(() -> d[0].dispose());
        // String.valueOf also copes with a message that is not a String.
        return String.valueOf(pane.getMessage());
    }

    static boolean dialogShown()
    {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w instanceof JDialog) {
                return true;
            }
        }
        return false;
    }

    /** Writes a PCM WAV file holding the sum of the tones, the same in every channel. */
    static File tones(File file, float rate, int bits, int channels, double seconds, double... freqs) throws Exception
    {
        // Truncated; 22050 Hz for 3 s gives 66150 frames.
        int frames = (int) (rate * seconds);
        int bytes = bits / 8;
        byte[] b = new byte[frames * channels * bytes];
        for (int i = 0; i < frames; i++) {
            double v = 0;
            for (double f : freqs) {
                // Dividing by the number of tones keeps the sum within -1 to 1.
                v += Math.sin(2 * Math.PI * f * i / rate) / freqs.length;
            }
            // 8-bit is unsigned around 128 with amplitude 100; wider samples are signed with a
            // quarter of full scale, 16384 for 16 bits.
            long s = bits == 8 ? 128 + Math.round(100 * v) : Math.round(v * (1L << (bits - 2)));
            for (int c = 0; c < channels; c++) {
                for (int k = 0; k < bytes; k++) {
                    // Lowest byte first, matching the little-endian format below.
                    b[(i * channels + c) * bytes + k] = (byte) (s >> (8 * k));
                }
            }
        }
        // Signed only above 8 bits, as WAV stores 8-bit samples unsigned.
        AudioFormat af = new AudioFormat(rate, bits, channels, bits > 8, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b), af, frames), AudioFileFormat.Type.WAVE, file);
        return file;
    }

    /** Amplitude of one frequency in the first channel of a WAV file, read by AudioSystem. */
    static double level(File file, double freq) throws Exception
    {
        AudioInputStream in = AudioSystem.getAudioInputStream(file);
        AudioFormat af = in.getFormat();
        byte[] b = in.readAllBytes();
        in.close();
        int size = af.getFrameSize();
        int frames = b.length / size;
        double re = 0;
        double im = 0;
        for (int i = 0; i < frames; i++) {
            int o = i * size;
            // Only 8-bit unsigned and 16-bit signed little-endian samples decode correctly here;
            // offset o is the first channel of each frame.
            double v = af.getSampleSizeInBits() == 8 ? (b[o] & 0xff) - 128 : (short) ((b[o + 1] << 8) | (b[o] & 0xff));
            double w = 2 * Math.PI * freq * i / af.getSampleRate();
            re += v * Math.cos(w);
            im += v * Math.sin(w);
        }
        // For a sine over whole cycles, 2|sum|/N gives its amplitude, so a 16384 tone reads about
        // 16384.
        return 2 * Math.hypot(re, im) / frames;
    }

    static long frames(File file) throws Exception
    {
        // Gives AudioSystem.NOT_SPECIFIED (-1) when the header states no length.
        return AudioSystem.getAudioFileFormat(file).getFrameLength();
    }
}
