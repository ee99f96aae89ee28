/*
 * Records audio from an input line into memory, plays it back and saves it as a WAV file, inside a
 * Swing panel made of two inner panels. The Format panel holds the chosen sample rate, sample size
 * and channel count, and the Recorder panel's buttons start and stop the Capture and Playback
 * workers, each on its own thread. Capture fills the shared stream field when recording ends, and
 * Playback and saveFile then read that stream from its start. Each worker's volatile thread field
 * is both its running state and its stop signal: setting it to null ends the worker's loop. The
 * buttons are enabled and disabled so that only the next valid step can be clicked, which is how
 * Recorder orders the calls.
 */
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

//=================================================================
// TPRecorder:
// JPanel für Aufnahme von Daten und Abspielen einer WAV-Datei.
//
// TPRecorder enthält:
// - ein Format-Panel zur Auswahl von Abtastfrequenz,
//   Auflösung und Anzahl der Kanäle.
// - ein Panel zur Kontrolle der Aufnahme und Wiedergabe.
//   Dieses Panel enthält vier Buttons:
//	-"Aufnahme", "Pause", "Stopp" und "Abspielen".
// - ein Panel zum Speichern der aufgenommenen Daten
//   in einer WAV-Datei.
//   Dieses Panel enthält ein TextField und zwei Buttons.
//=================================================================
public class TPRecorder extends JPanel
{
  /**
   * Text the save field starts with and the initial value of fileName.
   */
  private final String		DEFAULT_FILE = "C:\\untitled.wav";

  private Format      		formatP		= new Format();
  private Recorder    		recorderP	= new Recorder();
  private Capture     		capture   	= new Capture();
  private Playback    		playback  	= new Playback();
  /**
   * Recorded audio, shared between threads: Capture sets it to null when it starts and sets it
   * again once recording ends, and Playback and saveFile rewind it before reading.
   */
  private AudioInputStream 	stream 		= null;
  /**
   * Updated only when Enter is pressed in the text field; saving reads the text field directly.
   */
  private String     		fileName  	= DEFAULT_FILE;
  /**
   * Receives every error message through showErrorMessage.
   */
  private Gui				gui			= null;

  //-----------------------------------------------------------------
  // Konstruktor von TPRecorder.
  //-----------------------------------------------------------------
  public TPRecorder(Gui gui)
  {
	  // Kept before anything can report an error, because showErrorMessage calls it.
	  this.gui = gui;
	  // Places the format choices to the left of the recording controls.
	  setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
	  add(formatP);
	  add(recorderP);
  }

  //-----------------------------------------------------------------
  // Unterbricht eine evtl. laufende Aufnahme oder Wiedergabe.
  //-----------------------------------------------------------------
  public void close()
  {
    // A click on Stopp runs the same path as the user pressing it, so the worker is stopped and
    // the buttons are reset together.
    if (playback.thread != null) {
      recorderP.stopButton.doClick();
    }
    if (capture.thread != null) {
      recorderP.stopButton.doClick();
    }
  }

  //=================================================================
  // Format: dreigeteiltes Panel zur Auswahl der
  // Abtastfrequenz, Auflösung und Anzahl der Kanäle.
  //=================================================================
  private class Format extends JPanel
  {
    /**
     * Starts at 22050 Hz, 8 bits, mono, unsigned PCM, which matches the radio buttons that the
     * constructor selects.
     */
    private AudioFormat.Encoding  enc 		= AudioFormat.Encoding.PCM_UNSIGNED;
    private float 				  samplerate= 22050.0f;
    private int 				  bps 		= 8;
    private int 				  channels 	= 1;
    /**
     * Little-endian byte order; this matters only for 16-bit samples.
     */
    private final boolean 		  BIG_ENDIAN= false;

    private JPanel sampleRateP = new JPanel();
    private JPanel bPSampleP   = new JPanel();
    private JPanel chanP       = new JPanel();
    /**
     * One ButtonGroup per setting, so choosing a button clears the other buttons of that setting.
     */
    private ButtonGroup sampleGroup = new ButtonGroup();
    private ButtonGroup bitGroup    = new ButtonGroup(); 
    private ButtonGroup channelGroup= new ButtonGroup();

    private JRadioButton rate8 	= null;
    private JRadioButton rate11 = null;
    private JRadioButton rate22 = null;
    private JRadioButton rate44 = null;

    private JRadioButton bit8   	= null;
    private JRadioButton bit16 		= null;

    private JRadioButton stereo 	= null;
    private JRadioButton mono 		= null;

    //---------------------------------------------------------------
    // Konstruktor von Format.
    // Alle Bedienelemente werden erzeugt und die
    // ActionListener definiert.
    //---------------------------------------------------------------
    Format()
    {
      setBorder(new EmptyBorder(5, 5, 5, 5));
	
	  setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      EtchedBorder eb = new EtchedBorder(EtchedBorder.LOWERED);

      sampleRateP.setBorder(new TitledBorder(eb, "Abtastrate"));
      bPSampleP.setBorder(new TitledBorder(eb, "Quantisierungstiefe"));
      chanP.setBorder(new TitledBorder(eb, "Kanäle"));

      sampleRateP.setLayout(new GridLayout(4, 1));
      bPSampleP.setLayout(new GridLayout(2, 1));
      chanP.setLayout(new GridLayout(2, 1));
	  
	  // Die Bedienelemente (Radiobuttons) in den Panels werden erzeugt.
      rate8 = addButton("8000 Hz", sampleRateP, false, sampleGroup);
      rate11 = addButton("11025 Hz", sampleRateP, false, sampleGroup);
      rate22 = addButton("22050 Hz", sampleRateP, true, sampleGroup);
      rate44 = addButton("44100 Hz", sampleRateP, false, sampleGroup);
      bit8 = addButton("8", bPSampleP, true, bitGroup);
      bit16 = addButton("16", bPSampleP, false, bitGroup);
      mono = addButton("mono", chanP, true, channelGroup);
      stereo = addButton("stereo", chanP, false, channelGroup);

      // ActionListener werden hinzugefügt.
      rate8.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            samplerate_actionPerformed(e);
          }
        }
      );
      rate11.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            samplerate_actionPerformed(e);
          }
        }
      );
      rate22.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            samplerate_actionPerformed(e);
          }
        }
      );
      rate44.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            samplerate_actionPerformed(e);
          }
        }
      );
      bit8.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            bps_actionPerformed(e);
          }
        }
      );
      bit16.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            bps_actionPerformed(e);
          }
        }
      );
      mono.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            chan_actionPerformed(e);
          }
        }
      );
      stereo.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            chan_actionPerformed(e);
          }
        }
      );

      // DATAPANELS HINZUFUEGEN
      add(sampleRateP);
      add(bPSampleP);
      add(chanP);
    }

    //---------------------------------------------------------------
    // Liest die gewählte Abtastfrequenz, Auflösung und Anzahl
	// der Kanäle zurück.
    //---------------------------------------------------------------
    private AudioFormat getFormat()
    {
      // Builds a PCM format from the current fields. The frame size is (bps / 8) * channels, so 16
      // bits stereo gives 2 * 2 = 4 bytes and 8 bits mono gives 1 byte. The frame rate equals the
      // sample rate because each frame holds one sample per channel.
      return new AudioFormat(		enc,
									samplerate, 
									bps, 
									channels, 
									(bps / 8) * channels, 
									samplerate, 
									BIG_ENDIAN);
    }

    /* Liefert einen JRadioButton zurück.
	label -> Label des Buttons
	pan -> Panel in dem der Button enthalten sein soll
	state -> Ob der Button selected sein soll oder nicht
	grp -> ButtonGroup in den der Button eingegeben werden soll
	*/
    private JRadioButton addButton(	String label,
									JPanel pan, 
									boolean state, 
									ButtonGroup grp)
    {
      // Adding the button to both the group and the panel makes it visible and mutually exclusive
      // at once.
      JRadioButton b = new JRadioButton(label, state);
      grp.add(b);
      pan.add(b);
      return b;
    }

	// Stellt die Bedienelemente ein bzw.
	// aus.
    private void setActive(boolean b)
    {
      // Called with false when recording starts, so the format cannot change while a line is
      // capturing with it.
      rate8.setEnabled(b);
      rate11.setEnabled(b);
      rate22.setEnabled(b);
      rate44.setEnabled(b);
      bit8.setEnabled(b);
      bit16.setEnabled(b);
      mono.setEnabled(b);
      stereo.setEnabled(b);
    }

    // ActionListener für 'rateXX'.
    private void samplerate_actionPerformed(ActionEvent e)
    {
		// The final else covers rate44, the only other button that calls this method.
		if (e.getSource() == rate8) 		samplerate = 8000.0f;
		else if (e.getSource() == rate11) 	samplerate = 11025.0f;
		else if (e.getSource() == rate22) 	samplerate = 22050.0f;
		else 								samplerate = 44100.0f;
	}

    // ActionListener für 'bitXx'.
    private void bps_actionPerformed(ActionEvent e)
    {
		// The sample size also sets the encoding: 8 bits are stored unsigned and 16 bits signed.
		if (e.getSource() == bit8) {
			bps = 8;
			enc = AudioFormat.Encoding.PCM_UNSIGNED;
		} else {
			bps = 16;
			enc = AudioFormat.Encoding.PCM_SIGNED;
			}
	}
	
    // ActionListener für 'mono' und 'stereo'.
    private void chan_actionPerformed(ActionEvent e)
    {
      // Any source other than mono can only be the stereo button, so it sets two channels.
      if (e.getSource() == mono) channels = 1;
      else 						 channels = 2;
    }
  }

  //=================================================================
  // Recorder: Panel, das die Buttons für die Aufnahme und
  // die Wiedergabe enthält. Ausserdem enthält das Panel
  // ein Bedienelement mit dem der Benutzer ein Verzeichnis
  // und Dateiname wählen kann, wo abgespeichert werden soll.
  //=================================================================
  private class Recorder extends JPanel implements ActionListener
  {
    private JPanel buttonsPanel  = new JPanel();
    private JPanel savePanel  	 = new JPanel();
    private JPanel saveFilePanel = new JPanel();
    private JPanel saveBpanel    = new JPanel();
    
	/**
	 * Opens the file chooser; its result is written into textField.
	 */
	private JButton loadButton   = new JButton();		// Button zum Laden des FileChooser-Dialogs
	private JButton recButton    = null;
    private JButton pauseResButton = null;
    private JButton stopButton    = null;
    private JButton playButton    = null;
    private JButton saveButton    = null;

    /**
     * Holds the path that the Speichern button saves to.
     */
    private JTextField textField = new JTextField(DEFAULT_FILE);

	JPanel p = new JPanel();

    //---------------------------------------------------------------
    // Konstruktor von Recorder.
    // Alle Bedienelemente werden erzeugt.
	// p ist das Panel, dass alle Buttons enthält.
	// savePanel enthält das TextField, den LoadButton
	// und darunter den saveButton.
    //---------------------------------------------------------------
    Recorder()
    {
      setBorder(new EmptyBorder(5, 5, 5, 5));
      setLayout(new GridLayout(1, 1));
	  EtchedBorder eb = new EtchedBorder(EtchedBorder.LOWERED);

      p.setBorder(new TitledBorder(eb, "Aufnahme und Wiedergabe"));
	  p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
      // The large top inset pushes the control buttons down inside the titled panel.
      buttonsPanel.setBorder(new EmptyBorder(100, 5, 5, 5));

      // Only Aufnahme starts enabled, because nothing can be paused, stopped, played or saved
      // before a recording exists.
      recButton = addButton("Aufnahme", buttonsPanel, true);
      pauseResButton = addButton("Pause", buttonsPanel, false);
      stopButton = addButton("Stopp", buttonsPanel, false);
      playButton = addButton("Abspielen", buttonsPanel, false);

      savePanel.setLayout(new BoxLayout(savePanel, BoxLayout.Y_AXIS));
	  
      saveFilePanel.add(new JLabel("Speichern unter:  "));
      textField.setPreferredSize(new Dimension(200, 25));
	  
	  // Bild für den LoadButton.
	  loadButton.setIcon(new ImageIcon(SHSimulationsApplet.loadImgUrl));

	  // Hinzufügen der ActionListener
      textField.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            textField_actionPerformed(e);
          }
        }
      );
      loadButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            loadButton_actionPerformed(e);
          }
        }
      );

	  // Hinzufügen der Elemente.
      saveFilePanel.add(textField);
      saveFilePanel.add(loadButton);
      savePanel.add(saveFilePanel);

      // The save button goes in its own panel so that it sits below the file name row.
      saveButton = addButton("Speichern", saveBpanel, false);
      savePanel.add(saveBpanel);

      p.add(buttonsPanel);
      p.add(savePanel);
      add(p);
    }

    // Fügt einem Panel einen JButton hinzu.
	// Parameter: Namen des Butons, der angezeigt werden soll
	//			 Panel,
	//		     Status des Buttons
    private JButton addButton(String name, JPanel p, boolean state)
    {
      // Each button made here, namely the five control buttons, reports to this Recorder's
      // actionPerformed.
      JButton b = new JButton(name);
      b.setEnabled(state);
      b.addActionListener(this);
      p.add(b);
      return b;
    }

    /*Speichert die aufgenommenen Daten unter dem Namen und in dem Verzeichnis,
	das im Parameter übergeben wird. */
    public void saveFile(String name)
    {
      // Stream is null before any recording has finished and while a new recording is running.
      if (stream == null) {
        showErrorMessage("Keine geladenen Audiodaten zum Speichern vorhanden. \n"+
						"JAVA-BUG  4383457: System ist hängengeblieben!\n\n" +
						"Bitte laden Sie das Applet neu!");
        return;
      }
      // Appends the extension when it is missing, so "take1" is written as "take1.wav".
      if (!name.endsWith(".wav"))   name = name + ".wav"; 
      try {
        // Rewinds to the first frame, because playback or an earlier save may have read the stream
        // to its end.
        stream.reset();
      } catch (Exception e) {
        showErrorMessage("Stream kann nicht an den Anfang zurückgesetzt werden."+
                                                            e.toString());
        return;
      }
      try {
        // Writes every frame remaining in the stream as a WAVE file. A failure is reported but
        // changes no buttons, since the save handler has already reset them.
        AudioSystem.write(	stream, 
							AudioFileFormat.Type.WAVE, 
							new File(name));
      } catch (IOException ex) {
        showErrorMessage("Datei kann nicht geschrieben werden"+ ex.toString());
      }
    }
	
	// Stoppt die Aufnahme bzw. Wiedergabe 
    public void stopAll()
    {
      // Only one worker can run at a time, so at most one of the two is stopped.
      if (capture.thread != null)
        capture.stop();
      else if (playback.thread != null)
        playback.stop();
      // Unlike the Stopp handler, this also disables Abspielen and Speichern and leaves the format
      // panel as it is; callers re-enable the format panel when needed.
      recButton.setEnabled(true);
	  pauseResButton.setEnabled(false);
      stopButton.setEnabled(false);
      playButton.setEnabled(false);
      saveButton.setEnabled(false);
    }

    //################################################################
    // ACTIONLISTENER
    //################################################################
    public void actionPerformed(ActionEvent e)
    {
      // Recording disables everything except Pause and Stopp, and also locks the format, before
      // the capture thread starts.
      if (e.getSource() == recButton) {	
        recButton.setEnabled(false);
		pauseResButton.setEnabled(true);
        stopButton.setEnabled(true);
        playButton.setEnabled(false);
        saveButton.setEnabled(false);
        formatP.setActive(false);
        capture.start();
      } else if (e.getSource() == pauseResButton) {
		// The button label stores the pause state: "Pause" means running and "Fortsetzen" means
		// paused.
		if (pauseResButton.getText() == "Pause"){
			pauseResButton.setText("Fortsetzen");
			// Pausing stops the active line without ending the worker, and resuming starts the
			// same line again.
			if (capture.thread != null)			capture.line.stop();
				else if (playback.thread != null)	playback.line.stop();
		} else {
			pauseResButton.setText("Pause");
			if (capture.thread  != null)		capture.line.start();
				else if (playback.thread != null)	playback.line.start();
		}
      } else if (e.getSource() == stopButton) {
        // Stopp re-enables Abspielen and Speichern and unlocks the format. Clearing the thread
        // field only signals the worker, which finishes its loop on its own thread.
        recButton.setEnabled(true);
		pauseResButton.setEnabled(false);
        stopButton.setEnabled(false);
        playButton.setEnabled(true);
        saveButton.setEnabled(true);
        formatP.setActive(true);
        if (capture.thread != null)
        	capture.stop();
        else if (playback.thread != null)
          	playback.stop();
      } else if (e.getSource() == playButton) {
        recButton.setEnabled(false);
		// Resets the label in case the previous session ended while it read "Fortsetzen".
		pauseResButton.setText("Pause");
		pauseResButton.setEnabled(true);
        stopButton.setEnabled(true);
        playButton.setEnabled(false);
        saveButton.setEnabled(false);
        // The recording and save buttons stay disabled until Stopp is pressed or Playback.shut
        // restores them when playback ends.
        playback.start();
      } else { // FILE-SPEICHERN-BUTTON
        // Only Aufnahme stays enabled after a save, so a new recording is the only next step.
        recButton.setEnabled(true);
		pauseResButton.setEnabled(false);
        stopButton.setEnabled(false);
        playButton.setEnabled(false);
        saveButton.setEnabled(false);
        // Trims the typed path so that surrounding spaces do not become part of the file name.
        saveFile(textField.getText().trim());
      }
    }

    //================================================================
    // ACTIONLISTENER
    //================================================================
    // Bei Ändern des Textfeldes.
    private void textField_actionPerformed(ActionEvent e)
    {
      // Appending makes "take1" show as "take1.wav" before it is stored.
      if (!textField.getText().endsWith(".wav"))	
	  	textField.setText(textField.getText() + ".wav"); 
    
	  	fileName = textField.getText();
    }

	// FileChooser Dialog wird aufgerufen.
    private void loadButton_actionPerformed(ActionEvent e)
    {
      try {
		// Starts browsing in the root of drive C; WavFileFilter is added as a choosable filter.
		JFileChooser loadFileDialog = new JFileChooser("C:\\");
		loadFileDialog.addChoosableFileFilter(new WavFileFilter());
		loadFileDialog.setApproveButtonText("OK");
		
	  	// Shows a dialog with the approve text set above.
	  	int ret = loadFileDialog.showDialog(loadFileDialog.getParent(), null);
	  	
		if (ret == JFileChooser.APPROVE_OPTION){
			File f = loadFileDialog.getSelectedFile();
			// Adds the extension the same way saveFile does, so the field shows the name that will
			// actually be written.
			if (!f.toString().endsWith(".wav")){
				f = new File(f.toString()+".wav");
			} 
          	textField.setText(f.toString());
			}
	  } catch (SecurityException s){
			// A SecurityException here means the environment denies file access, which the info
			// dialog handles.
			Gui.showInfoDialog();
	  } catch (Exception ex){
			showErrorMessage(ex.toString());
	  }
    }
  } 

  //=================================================================
  // Capture: Thread, der die Daten vom Eingang aufnimmt.
  //=================================================================
  class Capture implements Runnable
  {
    /**
     * Created and opened in run, then set back to null after the line is closed; the pause handler
     * on the event thread uses it while recording is active.
     */
    private TargetDataLine line;
    /**
     * Volatile so that a null set by the event thread is seen by the recording loop.
     */
    private volatile Thread thread;	// The thread to perform the action in	

    public void start()
    {
      // Each start creates a fresh thread, and any earlier one is left to end on its own.
      thread = new Thread(this);
      thread.start();
    }

    public void stop()
    {
      // Only clears the flag; run closes the line and builds the stream after its current read
      // returns.
      thread = null;
    }

    private void shut(String message)
    {
      // Acts only if recording is still considered active, which avoids reporting a failure after
      // stop. It leaves the buttons unchanged.
      if (message != null && thread != null) {
		thread = null;
        showErrorMessage(message);        
      }
    }

    //---------------------------------------------------------------
    // Ufnahme-Thread.
    //---------------------------------------------------------------
    public void run()
    {
      // Clears the previous recording so that neither playback nor saving can use it while the new
      // one is being made.
      stream = null;
      // Reads the format once, so later panel changes do not affect this recording.
      AudioFormat format = formatP.getFormat();
      DataLine.Info info = new DataLine.Info(TargetDataLine.class, format);
      if (!AudioSystem.isLineSupported(info)) {
		shut("Linie " + info + " wird nicht unterstützt!");
        return;
      }
      try {
        line = (TargetDataLine) AudioSystem.getLine(info);
        // Opens the line with its own default buffer size, which is also the base for the read
        // buffer below.
        line.open(format, line.getBufferSize());
      } catch (LineUnavailableException ex) {
		shut("Linie kann nicht geöffnet werden: " + ex);
        return;
      } catch (SecurityException ex) {
        // For a SecurityException, the buttons and format panel are reset and the info dialog is
        // shown instead of an error message.
        recorderP.stopAll();
        formatP.setActive(true);
        Gui.showInfoDialog();
        return;
      } catch (Exception ex) {
        shut(ex.toString());
        return;
      }

      //- ByteArrayOutputStream zum Speichern der aufgenommenen Daten.
      ByteArrayOutputStream bout = new ByteArrayOutputStream();

      // The byte count of each read is a whole number of frames, so a read never splits a frame.
      int       frameSizeInBytes = format.getFrameSize();
      // The buffer size is in bytes, so dividing by 8 and multiplying by the frame size gives
      // reads of an eighth of the buffer for 1-byte frames. For example, 4096 / 8 = 512 frames,
      // which is 1024 bytes when frames are 2 bytes.
      int bufferLengthInFrames   = line.getBufferSize() / 8;
      int bufferLengthInBytes    = bufferLengthInFrames * frameSizeInBytes;
      byte[] data = new byte[bufferLengthInBytes];

      line.start();	// Aufnahme START

      // Each pass blocks in read until data arrives, then appends only the bytes actually read.
      while (thread != null) {
        	int bytesRead = line.read(data, 0, bufferLengthInBytes);
        	bout.write(data, 0, bytesRead);
      }
	  // Aufnahme ENDE
	  line.drain();
      // The line is released before the stream is built, so another line can be opened for
      // playback.
      line.stop();
      line.close();
      line = null;

      // The whole recording is copied into one array.
      byte[] tempArray = bout.toByteArray();
      ByteArrayInputStream baiStream = new ByteArrayInputStream(tempArray);
      // The length is given in frames, so 88200 bytes at 2 bytes per frame make 44100 frames.
      stream = new AudioInputStream(baiStream, format, tempArray.length / frameSizeInBytes);

      try {
        // A byte-array input stream can always be reset to its start, which playback and saveFile
        // also depend on.
        stream.reset();
      } catch (Exception ex) { ex.printStackTrace(); }
    }
  }

  //=================================================================
  // Playback: Thread, der die aquirierten Daten vom Stream liest
  // und sie dann an dem Ausgang schickt.
  //=================================================================
  public class Playback implements Runnable
  {
    /**
     * Buffer size in bytes requested when the output line is opened.
     */
    private static final int BUF_SIZE = 16384;
    private SourceDataLine line;
    /**
     * Volatile stop flag, cleared by stop and by shut from other threads.
     */
    private volatile Thread thread;

    public void start()
    {
      thread = new Thread(this);
      thread.start();
    }

    public void stop()
    {
      // The loop in run checks this flag before each read and each write.
      thread = null;
    }

	// Diese Methode gibt dem Benutzer einen Fehler
	// aus und ändert die Button-Status.
    private void shut(String message)
    {
      // The message is shown even after a stop, but the buttons are reset only while playback is
      // still active.
      if (message != null) {
		showErrorMessage(message);
      }
      if (thread != null) {
		// Sinnvolle Buttonbelegung im Fehlerfall.
        recorderP.playButton.setEnabled(true);		
		recorderP.pauseResButton.setEnabled(false);
        recorderP.recButton.setEnabled(true);
        recorderP.saveButton.setEnabled(true);
        recorderP.stopButton.setEnabled(false);
        // Clearing the flag last also ends the playback loop when shut is called from inside it.
        thread = null;
      }
    }

    //---------------------------------------------------------------
    // Wiedergabe-Thread.
    //---------------------------------------------------------------
    public void run()
    {
      if (stream == null) {
		// Fehler, wenn der Stream null ist.
        shut("Kein Audiodaten zur Wiedergabe vorhanden! "+
				"\nJAVA-BUG  4383457: System ist hängengeblieben!\n\n" +
				"Bitte laden Sie das Applet neu!");
        return;
      }

      try {
        // Rewinds so that each playback starts at the first frame.
        stream.reset();
      } catch (Exception e) {
        shut("Stream kann nicht zurückgesetzt werden: "+ e);
        return;
      }
      // Uses the panel's current format, which can differ from the recorded one if the user
      // changed it after stopping.
      AudioFormat format = formatP.getFormat();
      AudioInputStream playbackStream = null;
      try {
        // Asks for a conversion from the recorded format to that format; it is identical when
        // nothing changed.
        playbackStream = AudioSystem.getAudioInputStream(format, stream);
      } catch (IllegalArgumentException e) {
        // Conversion not supported: reported below.
      }

      if (playbackStream == null) {
        // An unsupported conversion leaves playbackStream null, so this check also covers the
        // exception caught above.
        shut("Stream von Format " + stream + 
			 " kann nicht in Format "+ format + "umgewandelt werden!");
        return;
      }

	  // Linie bekommen und öffnen.
      DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);
      if (!AudioSystem.isLineSupported(info)) {
		shut("Linie " + info + " wird nicht unterstützt!");
        return;
      } try {
          line = (SourceDataLine) AudioSystem.getLine(info);
          // The same format is used for the line and for the converted stream, so bytes are
          // written to the line unchanged.
          line.open(format, BUF_SIZE);
        } catch (LineUnavailableException ex) {
			shut("Linie kann nicht geöffnet werden: "+ ex);
			return;
	  }

      int frameSizeInBytes = format.getFrameSize();
      // Uses the same eighth-of-buffer rule as recording. If the line keeps 16384 bytes, that
      // gives 2048 frames, which is 4096 bytes at 2 bytes per frame.
      int       bufferLengthInFrames = line.getBufferSize() / 8;
      int bufferLengthInBytes = bufferLengthInFrames * frameSizeInBytes;
      byte[] data = new byte[bufferLengthInBytes];
      int bytesRead = 0;

      // Wiedergabe START.
      line.start();

      while (thread != null) {
        try {
          // A return of -1 means the stream is used up, which ends playback normally.
          if ((bytesRead = playbackStream.read(data)) != -1) {
            int bytesRemaining = bytesRead;
            // write may take fewer bytes than offered, so the loop repeats with the rest until the
            // count read has been accounted for, or until Stopp, as a paused line takes nothing.
            while (bytesRemaining > 0 && thread != null) {
              bytesRemaining -= line.write(data, bytesRead - bytesRemaining, bytesRemaining);
            }
          } else {
            break;
          }
        } catch (Exception e) {
          		// shut clears the thread flag first, so the drain below is skipped.
          		shut("Fehler während des Abspielens: "+ e);
                break;
       }
      }

      // Wiedergabe ENDE.
      if (thread != null) line.drain(); // Rest in Line zum Abspielen abwarten
      // Stopping and closing always happen, so the output line is freed for the next playback.
      line.stop();
      line.close();
      line = null;
      // With no message, this only resets the buttons, and only when playback ended by reaching
      // the end of the stream.
      shut(null);

    }
  }
  //==================================================================
  // Hilfsmethode:
  // Errormeldung wird über die Gui ausgegeben.
  //==================================================================
  private void showErrorMessage(String msg) {
	// All error output from the panels and both workers passes through here.
	gui.showErrorDialog(msg);
  }
}
