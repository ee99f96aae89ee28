/*
 * Draws an abstract Swing audiogram: a white panel with a frequency grid along the top, dB SPL
 * rows down the left, and knobs at each frequency position joined by lines. Paint code must call
 * drawWhiteRect before drawX, because it sets graphW and graphH, and drawX before drawYDB, which
 * reads x_pos. The subclass must fill the first shownFreq knob entries first. A mouse release
 * moves knobs vertically and calls startText, which can briefly raise the click counter on a
 * background thread.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

public abstract class Audiogram extends JPanel 
implements MouseListener{

	protected static final int BORDER_BOTTOM = 30;
	protected static final int BORDER_RIGHT = 40;
	protected static final Color colLines = Color.lightGray;
	protected static final int HT = 7;
	
	/**
	 * log2(1.4), about 0.485, is the width of the extra last section as a fraction of one grid
	 * section; INDENT_OCT_HALF is about 2.585 sections.
	 */
	protected static final double INDENT_22 = Math.log(1.4) / Math.log(2.0);
	protected static final double INDENT_OCT_HALF = 2.0 + Math.log(1.5) / Math.log(2.0);
	protected static final int LARGE = 1;
	
	protected static final int LT = 5;
	protected static final int MT = 6;
	protected static final int NONE = 8;
	/**
	 * Not final, so the count of shown frequencies may change; it indexes x_pos, knob and X_LABEL
	 * and must stay at 14 or below.
	 */
	protected static int shownFreq = 11;
	protected static final int SMALL = 0;
	protected static final int START_X = 40;
	protected static final int START_Y = 30;
	
	//einrücken der x-Achsen beschriftung
	protected static final int X_INDENT = 5;
	protected static final String[] X_LABEL = {"0,125", "0,25", "0,5", "0,75", "  1", "1,5", 
			"2", "3", "4", "6", "8", "12", "16", "22", "kHz"};
	protected static final int[] X_OCTAVE = {5, 7};
	protected static final int[] X_OKTAVE_HALF = {5, 6};
	protected static final int[] X_PARTS = {6, 7};
	private static final String[] Y_LABEL_SPL = {" -10", " 0", " 10", " 20", " 30", " 40", " 50", 
			" 60", " 70", " 80", " 90", "100", "110", "120", "db[SPL)"};
	protected int count = 0;
	protected int click = 0;
	protected float[] filter = new float[22051];
	protected int graphH = 0;
	protected int graphW = 0;
	protected Knob[] knob = new Knob[14];
	protected int sizeLastPart = 0;
	protected String unit = null;
	protected int[] x_pos = new int[14];
	//legt fest, ob startText den Hinweistext zeitweise anzeigt
	private static boolean run = false;
	
	protected void drawWhiteRect(Graphics g){
		// Fläche zeichnen
		// Rand von 40 rechts, 30 oben und unten
		this.graphW = this.getSize().width - START_X - BORDER_RIGHT;
		this.graphH = this.getSize().height - START_Y - BORDER_BOTTOM;
		g.setColor(Color.white); // weißer Kästchen
		g.fillRect(0, 0, this.getSize().width, this.getSize().height);
	}
	
	protected void drawX(Graphics g, int t){
		// groß: eigenes Stück für den letzten Abschnitt
		if(t == LARGE){
			// Example: graphW 600 with 7 parts gives 600/7 = 85 by integer division, times 0.485
			// gives 41.
			this.sizeLastPart = (int) ((this.graphW / X_PARTS[t]) * INDENT_22);
		}
		// Breite eines Rasterabschnitts
		int wpp = (this.graphW - this.sizeLastPart) / X_PARTS[t];
		x_pos[0] = this.START_X;
		x_pos[1] = this.START_X + wpp;
		// LARGE fills even indices 2 to 12; SMALL fills only 2, 4, 6 and 8.
		for(int i = 1; i < X_OCTAVE[t]; i++){
			// ganze Oktaven
			x_pos[(i * 2)] = this.START_X + ((i + 1) * wpp);	// jede zweite Nummer, z.B 2 4 6 8
		}
		// Odd indices sit between whole octaves at fractional offsets: LARGE fills 3 to 11, SMALL
		// fills 3 to 9.
		for(int i = 1; i < X_OKTAVE_HALF[t]; i++){
			// halbe Oktaven auf den ungeraden Positionen
			x_pos[(i * 2) + 1] = (int) (this.START_X + ((INDENT_OCT_HALF + i - 1) * wpp)); 
		}
		// letzte Position ganz rechts
		x_pos[shownFreq - 1] = this.START_X + (X_PARTS[t] * wpp) + sizeLastPart;
		// Knöpfe auf die Positionen setzen
		for(int i = 0; i < shownFreq; i++){
			// Throws if any of the first shownFreq knobs is still null.
			this.knob[i].set_X(this.x_pos[i]);
		}


		if(t == LARGE){
			g.setFont(new Font(null, Font.PLAIN, 11));
		}
		g.setColor(Color.black);
		g.drawString(X_LABEL[14],
				this.START_X + this.graphW + (X_INDENT * 3) - X_INDENT, 20);
		
		// beschriftung
		g.setColor(Color.black);

		for(int i = 0; i < shownFreq; i++){
			g.drawString(X_LABEL[i], x_pos[i] - X_INDENT, 20);
		}
		g.setColor(colLines);
		for(int i = 1; i < shownFreq - 1; i++){
			// senkrechte Rasterlinien
			g.drawLine(x_pos[i], START_Y, x_pos[i], START_Y + this.graphH);
		}
		g.setColor(Color.black);
		g.drawLine(x_pos[0], START_Y, x_pos[0], START_Y + this.graphH);
		g.drawLine(x_pos[shownFreq - 1], START_Y, 
				x_pos[shownFreq - 1], START_Y+ this.graphH);
		
		
	}
	
	
	protected void drawYDB(Graphics g, String unit){
		g.setColor(Color.black);
		// Fourteen labels span 13 equal rows, from -10 to 120 dB in 10 dB steps.
		for(int i = 0; i < 14; i++){
			g.drawString(Y_LABEL_SPL[i], 10, START_Y + i * this.graphH / 13 + 5);
		}
		g.drawString(unit, 10, START_Y + this.graphH + 25);
		g.setColor(Color.black);
		// The top line, the 0 dB line one row down and the bottom line are black. The remaining
		// rows 2 to 12 are drawn in light gray below.
		g.drawLine(this.START_X, START_Y, this.x_pos[shownFreq - 1], START_Y);
		g.drawLine(this.START_X, START_Y + (this.graphH / 13), 
				this.x_pos[shownFreq - 1], START_Y + (this.graphH / 13));
		g.drawLine(this.START_X, START_Y + this.graphH, 
				this.x_pos[shownFreq - 1], START_Y + this.graphH);
		g.setColor(colLines);
		for(int i = 2; i < 13; i++){
			g.drawLine(this.START_X, START_Y + i * this.graphH / 13, 
					this.x_pos[shownFreq - 1], START_Y + i * this.graphH / 13);
		}
	}
	
	
	protected void drawKnobs(Graphics g){
		for(int i = 0; i < shownFreq; i++){
			this.knob[i].drawKnob(g);
		}
	}
	

	protected void drawLines(Graphics g){
		// Knopfmitten miteinander verbinden
		int height = Knob.get_H();
		int width = Knob.get_W();
		for(int i = 0; i < shownFreq-1; i++){
			g.drawLine(this.knob[i].get_X() + (width / 2), 
					this.knob[i].get_Y() + (height / 2), 
					this.knob[i + 1].get_X() + (width / 2), 
					this.knob[i + 1].get_Y() + (height / 2));
		}
	}
	

	protected void drawWaitText(Graphics g){
		g.setColor(Color.red);
		g.drawString("Einstellungen werden übernommen!", START_X + this.graphW / 5,
				(int) (START_Y + 1.07 * this.graphH));
		g.setColor(Color.black);
	}
	

	protected float[] getFilter(){
		return this.filter;
	}

	protected void startText(){
		if(run) {
		// If the hint is on, click is above zero for about 1.7 seconds. Overlapping clicks stack,
		// so it returns to zero only after the last thread ends.
		new Thread(new Runnable(){
			public void run(){
				// This runs on a background thread, not the Swing event thread, and overlapping
				// hints change the counter together.
				synchronized(Audiogram.this){
					click++;
				}
				repaint();
				try{
					Thread.sleep(1700);
				} catch(InterruptedException e){
					e.printStackTrace();
				}
				synchronized(Audiogram.this){
					click--;
				}
				repaint();
			}
		}).start();
		} else {
			// With the hint off, the panel is only repainted.
			this.repaint();
		}
	} 
	
	public void mouseClicked(MouseEvent e){
		
	}

	public void mouseEntered(MouseEvent e){
	}

	public void mouseExited(MouseEvent e){
	}

	public void mousePressed(MouseEvent e){
	}

	public void mouseReleased(MouseEvent e){
		this.reactOnClick(e);
	}

	private void reactOnClick(MouseEvent event){
		int x = event.getX();
		int y = event.getY();

		// Klicks ausserhalb des Diagramms
		// aendern -nichts-.
		if(y <= START_Y || y >= START_Y + this.graphH){
			return;
		}
		// Every knob whose width covers x takes the new y, so overlapping columns move together.
		for(int i = 0; i < shownFreq; i++){
			if(x >= this.x_pos[i] - Knob.get_W() / 2 
					&& x <= this.x_pos[i] + Knob.get_W() / 2){
				this.knob[i].set_Y(y);
			}
		}
		this.startText();
	}

	protected int transformToPix(int val){
		// Maps -10 to 120 dB onto graphH. Example: graphH 520 and 40 dB give 30 + 50 * 520 / 130 =
		// 230. Integer division throws if graphH is still zero.
		return START_Y + ((val + 10) * this.graphH / 130);
	}

	protected double transformToDb(int val){
		// Inverse of transformToPix: 230 gives (200 * 130.0 / 520) - 10 = 40 dB.
		return ((val - START_Y) * 130.0 / this.graphH - 10);
	}
	
	protected static void setRun(boolean b){
		run = b;
	}

	
}
