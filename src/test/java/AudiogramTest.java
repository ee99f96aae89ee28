import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import org.junit.Before;
import org.junit.Test;

public class AudiogramTest
{
    @Before
    public void start() throws Exception
    {
        App.start();
    }

    @Test
    public void hearingLossPresetsShapeTheFilter() throws Exception
    {
        float[] none = App.audiogram("keine");
        assertEquals(1.0, none[500], 0.15);
        assertEquals(1.0, none[6000], 0.15);
        float[] high = App.audiogram("Hochtonschwerhörigkeit");
        assertTrue(high[6000] < 0.01 * high[500]);
        float[] low = App.audiogram("Tieftonschwerhörigkeit");
        assertTrue(low[250] < 0.1 * low[4000]);
        float[] middle = App.audiogram("Mitteltonschwerhörigkeit");
        assertTrue(middle[2000] < 0.1 * middle[250] && middle[2000] < 0.1 * middle[8000]);
    }

    @Test
    public void axesSwitchTheAudiogramClass() throws Exception
    {
        App.audiogram("Hochtonschwerhörigkeit");
        assertEquals(SplSmallAudiogram.class, App.find(Audiogram.class, null).getClass());
        float[] small = App.audiogram("HL");
        assertEquals(HlSmallAudiogram.class, App.find(Audiogram.class, null).getClass());
        assertEquals(small[8000], small[16000], 0f);
        float[] large = App.audiogram("22 kHz");
        assertEquals(HlLargeAudiogram.class, App.find(Audiogram.class, null).getClass());
        assertTrue(large[16000] < 0.2 * large[8000]);
        App.audiogram("SPL");
        assertEquals(SplLargeAudiogram.class, App.find(Audiogram.class, null).getClass());
        App.audiogram("8 kHz");
        assertEquals(SplSmallAudiogram.class, App.find(Audiogram.class, null).getClass());
    }

    private static void release(Audiogram a, int x, int y) throws Exception
    {
        App.onEdt(() -> a.dispatchEvent(new MouseEvent(a, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false)));
    }

    @Test
    public void clickInTheGraphMovesThatKnobAndTheFilter() throws Exception
    {
        float[] before = App.audiogram("keine");
        Audiogram a = App.find(Audiogram.class, null);
        int x = a.x_pos[5];
        release(a, x, Audiogram.START_Y - 1);
        release(a, x, Audiogram.START_Y + a.graphH + 1);
        App.onEdt(() -> { });
        App.onEdt(() -> { });
        assertEquals(before[1500], a.getFilter()[1500], 0f);

        release(a, x, a.transformToPix(60));
        assertEquals(a.transformToPix(60), a.knob[5].get_Y_rel());
        App.waitFor(() -> a.getFilter()[1500] < 0.002);
        assertEquals(before[1000], a.getFilter()[1000], 0f);
        assertEquals(before[2000], a.getFilter()[2000], 0f);
    }
}
