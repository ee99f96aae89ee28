import java.awt.Graphics;

/**
 * class SplSmallAudiogram
 * Special subclass for setting transfer factors of the
 * simulated hearing aid.
 */
public class SplSmallAudiogram extends Audiogram {
    // levels of predefined audiograms
    private static final int LT_LEVEL[] = {77, 65, 60, 52, 47, 39, 28, 19, 17, 17, 22, 32, 40, 52};
    private static final int MT_LEVEL[] = {47, 45, 40, 44, 47, 49, 58, 39, 37, 32, 32, 37, 40, 47};
    private static final int HT_LEVEL[] = {47, 35, 25, 23, 22, 29, 38, 59, 72, 87, 112, 120, 120, 120};
    private static final int NONE_LEVEL[] = {32, 20, 10, 5, 2, -1, -2, -1, 2, 7, 12, 22, 30, 42};

    // level of preloaded audiogram
    protected int[] level = null; // [dB] (default)

    // minimum audible sound pressure
    protected int[] minVal = new int[14]; // [dB]
    
    // stored minimum sound pressure in pixel
    protected int[] transNorm = new int[14];

    //shown frequency values [Hz]
    protected int[] frequ = new int[] {
            125, 250, 500, 750, 1000, 1500, 2000, 3000, 4000, 6000, 8000};

    /**
    * parameterless constructor
    */
    public SplSmallAudiogram() {}

    /**
     * constructor with loading predefined audiogram (defined by hearingType)
     */
    public SplSmallAudiogram(int hearingType) {
        super();
             	// set unit to dB SPL
        this.unit = "dB[SPL]";

        addMouseListener(this);

        // set audiogram curve
        if (hearingType == NONE) this.level = NONE_LEVEL;
        else if (hearingType == LT) this.level = LT_LEVEL;
        else if (hearingType == MT) this.level = MT_LEVEL;
        else this.level = HT_LEVEL;

        // define minimal audible sound
        this.minVal = NONE_LEVEL;

        // Only 11 frequencies are shown, although 14 knobs are created.
        super.shownFreq = 11;
        for (int i = 0; i < 14; i++)  knob[i] = new Knob();
        count++; // count = 1
    }

    /**
     *  paints the audiogram
     */
    protected void paintComponent(Graphics g) {
        drawWhiteRect(g);
        drawX(g, SMALL);
        drawYDB(g, unit);

        // Knobs are placed from the preset curve once; later paints keep the user's positions.
        if (count == 1) {
            for (int i = 0; i < 14; i++) {
               	knob[i].set_Y(transformToPix(level[i]));
	            transNorm[i] = transformToPix(minVal[i]);
            }
            ++count; // count = 2
        }
        drawKnobs(g);
        drawLines(g);
                        
        // The filter is rebuilt on every paint, so it follows each knob move.
        calcFilter();
        if (click > 0) drawWaitText(g);  
    }

    /**
     * creates transferfunction by linear interpolation
     */
    public void calcFilter()
    {
        // Only the 11 shown frequencies up to 8000 Hz get knob values; frequencies above are
        // filled from filter[8000].
        for ( int i = 0; i < 11; i++) 
            filter[frequ[i]] = calcVal(i);
        // fill 0-125Hz
        for ( int i = 0; i < 125; i++) 
            filter[i] = filter[125];

        // fill 8001-22050Hz
        for ( int i = 8001; i < 22051; i++) 
            filter[i] = filter[8000];

        //interpolation
        for (int i = 0; i< frequ.length-1; i++) {
            // Linear interpolation between neighbouring knob frequencies.
            for (int k = frequ[i]+1; k < (frequ[i+1]); k++) {
                filter[k] = ((filter[frequ[i+1]]-filter[frequ[i]])/(frequ[i+1]-frequ[i])*(k-frequ[i]) + filter[frequ[i]]);

            }
        }
        
    }

    /**
     * Calculates and returns value for the transferfunction
     * at the desired frequency
     */
    private float calcVal(int v)
    {
        // This converts the dB distance above minVal into a linear factor. A knob at 42 dB with
        // minVal 2 gives 0.01.
        return (float) Math.pow( 10, (Math.round(transformToDb(knob[v].get_Y_rel()))-minVal[v])/-20.0 );
    }
}
