import java.awt.Graphics;

/**
 * class SplLargeAudiogram
 * Special subclass for setting transfer factors of the
 * simulated hearing aid.
 */
public class SplLargeAudiogram extends Audiogram {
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

    //shown frequency values[Hz]
    protected int[] frequ = new int[] {
            125, 250, 500, 750, 1000, 1500, 2000, 3000, 4000, 6000, 8000, 12000, 16000, 22050};

    /**
    * parameterless constructor
    */
    public SplLargeAudiogram() {}

    /**
     * constructor with loading predefined audiogram (defined by hearingType)
     */
    public SplLargeAudiogram(int hearingType) {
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

        super.shownFreq = 14;
        for (int i = 0; i < shownFreq; i++)  knob[i] = new Knob();
        count++; // count = 1
    }

    /**
     *  paints the audiogram
     */
    protected void paintComponent(Graphics g) {
        drawWhiteRect(g);
        drawX(g, LARGE);
        drawYDB(g, unit);

        // Knob positions come from the preset curve only on the first paint; later paints keep the
        // dragged positions.
        if (count == 1) {
            for (int i = 0; i < 14; ++i) {
               	knob[i].set_Y(transformToPix(level[i]));
	            transNorm[i] = transformToPix(minVal[i]);
            }
            ++count; // count = 2
        }
        drawKnobs(g);
        drawLines(g);
                        
        calcFilter();
        if (click > 0) drawWaitText(g);
    }


    /**
     * creates transferfunction by linear interpolation
     */
    public void calcFilter()
    {
        // The knob frequencies are evaluated first, because the fill and interpolation steps read
        // these values.
        for ( int i = 0; i < 14; i++) 
            filter[frequ[i]] = calcVal(i);
      
        // fill 0-125Hz
        for ( int i = 0; i < 125; i++) 
            filter[i] = filter[125];

        // fill 22001-22049Hz
        for ( int i = 22001; i < 22050; i++) 
            filter[i] = filter[22000];

        //interpolation
        for (int i = 0; i< frequ.length-1; i++) {
            // Each range strictly between two neighbouring knob frequencies is filled by linear
            // interpolation between them.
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
        // Prints the dB difference that calcVal turns into a factor.
        System.out.println (Math.round(transformToDb(knob[v].get_Y_rel())-minVal[v]) );
        // This converts the dB distance from the hearing threshold into a linear factor. A knob at
        // 42 dB with minVal 2 gives 10^(40 / -20) = 0.01.
        return (float) Math.pow( 10, (Math.round(transformToDb(knob[v].get_Y_rel()))-minVal[v])/-20.0 );
    }
}
