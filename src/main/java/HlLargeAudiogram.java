/**
 * HlLargeAudiogram
 *
 */
public class HlLargeAudiogram extends SplLargeAudiogram {

    /**
     * Hearing loss per frequency point for the low-tone profile. Each profile table has 14
     * entries, one for each knob created in the constructor.
     */
    private static final int[] LT_LEVEL =   // Tieftonschwerhörigkeit in dB[HL]
            {45, 45, 50, 47, 45, 40, 30, 20, 15, 10, 10, 10, 10, 10};

    private static final int[] MT_LEVEL =   // Mitteltonschwerhörigkeit in dB[HL]
            {15, 25, 30, 39, 45, 50, 60, 40, 35, 25, 20, 15, 10, 5};

    private static final int[] HT_LEVEL =   // Hochtonschwerhörigkeit in dB[HL]
            {15, 15, 15, 18, 20, 30, 40, 60, 70, 80, 90, 100, 110, 115};

    /**
     * All zeros. It serves both as the no-loss profile and as the minimum values assigned to
     * minVal.
     */
    private static final int[] NONE_LEVEL = new int[14]; // keine Schwerhörigkeit

    /**
     * Konstruktor
     */
    public HlLargeAudiogram(int hearingType) {

        super();
        unit = "dB[HL]";
        addMouseListener(this);

        // NONE: keine, LT: Tiefton-, MT: Mitteltonschwerhörigkeit, sonst Hochton
        if (hearingType == NONE) {
            // level refers to the static table itself, so every instance with the same hearing
            // type shares one array.
            level = NONE_LEVEL;
        }
        else if (hearingType == LT) {
            level = LT_LEVEL;
        }
        else if (hearingType == MT) {
            level = MT_LEVEL;
        }
        else {
            // Any hearing type other than NONE, LT or MT falls through to the high-tone table.
            level = HT_LEVEL;
        }

        minVal = NONE_LEVEL;
        // All 14 frequency points are shown.
        shownFreq = 14;

        // One knob for each table entry, created whatever shownFreq is set to.
        for(int i = 0; i < 14; i++) {
            knob[i] = new Knob();
        }
        count++;
    }
}
