/*
 * Drives the audiogram through its preset and axis buttons and through synthetic mouse releases,
 * then reads back the filter each new audiogram produces. Every filter comes from App.audiogram,
 * which clicks, waits until index 1000 is positive, lets the event queue run once and returns a
 * copy, so a later click can't change a result already taken.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import org.junit.Test;

public class AudiogramTest extends App
{
    @Test
    public void hearingLossPresetsShapeTheFilter() throws Exception
    {
        float[] none = audiogram("keine");
        assertEquals(1.0, none[500], 0.15);
        assertEquals(1.0, none[6000], 0.15);
        float[] high = audiogram("Hochtonschwerhörigkeit");
        // Each loss is checked as a ratio to a band the preset leaves stronger, so the test does
        // not depend on the overall gain; here 6000 must fall below a hundredth of 500.
        assertTrue(high[6000] < 0.01 * high[500]);
        float[] low = audiogram("Tieftonschwerhörigkeit");
        assertTrue(low[250] < 0.1 * low[4000]);
        float[] middle = audiogram("Mitteltonschwerhörigkeit");
        // The middle loss must be a notch: 2000 under a tenth of both 250 and 8000.
        assertTrue(middle[2000] < 0.1 * middle[250] && middle[2000] < 0.1 * middle[8000]);
    }

    @Test
    public void axesSwitchTheAudiogramClass() throws Exception
    {
        audiogram("Hochtonschwerhörigkeit");
        // Each following button changes one axis only, so the four asserts pass through every
        // pairing of the two axes.
        assertEquals(SplSmallAudiogram.class, find(Audiogram.class, null).getClass());
        float[] small = audiogram("HL");
        assertEquals(HlSmallAudiogram.class, find(Audiogram.class, null).getClass());
        // With HL on the small axis, the filter at 16000 must equal the value at 8000 exactly.
        assertEquals(small[8000], small[16000], 0f);
        float[] large = audiogram("22 kHz");
        assertEquals(HlLargeAudiogram.class, find(Audiogram.class, null).getClass());
        // The 22 kHz axis lets the loss go on past 8000, so 16000 falls under a fifth of 8000.
        assertTrue(large[16000] < 0.2 * large[8000]);
        audiogram("SPL");
        assertEquals(SplLargeAudiogram.class, find(Audiogram.class, null).getClass());
        audiogram("8 kHz");
        assertEquals(SplSmallAudiogram.class, find(Audiogram.class, null).getClass());
    }

    private static void release(Audiogram a, int x, int y) throws Exception
    {
        onEdt(() -> a.dispatchEvent(new MouseEvent(a, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false)));
    }

    @Test
    public void clickInTheGraphMovesThatKnobAndTheFilter() throws Exception
    {
        float[] before = audiogram("keine");
        Audiogram a = find(Audiogram.class, null);
        int x = a.x_pos[5];
        // Releases just above START_Y and just below the plot, whose height is graphH, must leave
        // the filter unchanged.
        release(a, x, Audiogram.START_Y - 1);
        release(a, x, Audiogram.START_Y + a.graphH + 1);
        // Two empty tasks let work the releases queued, and work that work queued, finish before
        // the filter is compared.
        onEdt(() -> { });
        onEdt(() -> { });
        assertEquals(before[1500], a.getFilter()[1500], 0f);

        // Releasing at the y that transformToPix gives for 60 moves knob 5 to exactly that pixel;
        // the filter at 1500 then drops below 0.002 while 1000 and 2000 stay as they were.
        release(a, x, a.transformToPix(60));
        assertEquals(a.transformToPix(60), a.knob[5].get_Y_rel());
        waitFor(() -> a.getFilter()[1500] < 0.002);
        assertEquals(before[1000], a.getFilter()[1000], 0f);
        assertEquals(before[2000], a.getFilter()[2000], 0f);
    }
}
