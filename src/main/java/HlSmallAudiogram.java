/**
  * HlSmallAudiogram
  */
public class HlSmallAudiogram extends SplSmallAudiogram{

    /**
     * Same 14 values as in HlLargeAudiogram. Changing one table without the other makes the two
     * views disagree.
     */
    private static final int[] LT_LEVEL =   // Tieftonschwerhörigkeit in dB[HL]
            {45, 45, 50, 47, 45, 40, 30, 20, 15, 10, 10, 10, 10, 10};

    private static final int[] MT_LEVEL =   // Mitteltonschwerhörigkeit in dB[HL]
            {15, 25, 30, 39, 45, 50, 60, 40, 35, 25, 20, 15, 10, 5};

    private static final int[] HT_LEVEL =   // Hochtonschwerhörigkeit in dB[HL]
            {15, 15, 15, 18, 20, 30, 40, 60, 70, 80, 90, 100, 110, 115};

    private static final int[] NONE_LEVEL = new int[14]; // keine Schwerhörigkeit

    /**
     * Konstruktor
     * 
     * @param hearingType Art der Schwerhörigkeit
     */
    public HlSmallAudiogram(int hearingType) {

        super();

        unit = "dB[HL]";
        addMouseListener(this);

        // NONE: keine, LT: Tiefton-, MT: Mitteltonschwerhörigkeit, sonst Hochton
        if (hearingType == NONE) {
            level = NONE_LEVEL;
        }
        else if (hearingType == LT) {
            level = LT_LEVEL;
        }
        else if (hearingType == MT) {
            level = MT_LEVEL;
        }
        else {
            level = HT_LEVEL;
        }

        minVal = NONE_LEVEL;
        // Only the first 11 of the 14 points are displayed, but all 14 knobs are still created, so
        // the arrays must keep length 14.
        shownFreq = 11;

        // Creates one knob per level entry, not per shown frequency, so knob needs room for 14
        // entries even though 11 are shown.
        for(int i = 0; i < 14; i++) {
            knob[i] = new Knob();
        }
        count++;
    }
}
