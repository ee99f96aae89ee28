import java.awt.Color;
import java.awt.Graphics;

/**
 * class Knob with position knobs
 */
public class Knob
{
	// knob colour
    private static final Color col = Color.red;

    // height and width of Knob
    private static final int H = 6;
    private static final int W = 6;
    

    // coordinates of knobs relative to Y-axis
    private int x_pos = 0;
    private int y_pos = 0;

    /**
     * constructor
     */
    public Knob(){;}

    public int get_X()      {return x_pos;}
    public int get_Y()      {return y_pos;}
    /**
     * Returns the vertical centre of the knob, which undoes the H/2 offset applied in set_Y.
     */
    public int get_Y_rel()  {return y_pos + H/2;}
    public static int get_W()        {return W;}
    public static int get_H()        {return H;}

    /**
     * Stores the top-left corner, so the argument is the knob centre: set_X(100) with W = 6 gives
     * x_pos 97.
     */
    public void set_X(int x)   {x_pos = x - W/2;}
    public void set_Y(int y)   {y_pos = y - H/2;}

    public void drawKnob(Graphics g)
    {
        g.setColor(col);
        g.drawRect(x_pos, y_pos, W, H);
    }

    public Color getCol()
    {
        return col;
    }
}
