import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Class responsible for writing to the speaker 
 */
public class WavSpeakerWriter extends WavWriter
{
	/**
	 * The name of this writer
	 */
	public static String myName = "Speaker";
	
	/**
	 * The mono mode
	 */
	private final int MONO = 1;
	
	/**
	 * The speaker line
	 */
	private SourceDataLine line = null;

    /**
     * Constructor, saves the reference to the simulator GUI
     * @param simCtrl				the simulator GUI
     */
    WavSpeakerWriter(SimControl simCtrl) 
    {
        this.simCtrl = simCtrl;
		name = myName;
    }
    
    /**
     * Code being executed during the thread's execution
     */
    public void run()
    {
		// With BUFFERSIZE 32768 and factor 1.0 this reads 16384 bytes at a time; a larger factor
		// gives a smaller buffer.
		byte[] outData = new byte[(int)(BUFFERSIZE / (2.0f * factor))];
		dataIn = new DataInputStream(pIn);
		AudioFormat af = null;
		// open wave format
		if (simCtrl.getAudioFormat().getSampleSizeInBits() == 8)			// unsigned format for 8 bit
			af = new AudioFormat(simCtrl.getAudioFormat().getSampleRate(), simCtrl.getAudioFormat().
				getSampleSizeInBits(), MONO, false, true);
		else
			af = new AudioFormat(simCtrl.getAudioFormat().getSampleRate(), simCtrl.getAudioFormat().
				getSampleSizeInBits(), MONO, true, true);
		// construct line
		DataLine.Info info = new DataLine.Info(SourceDataLine.class, af);
		try {
			line = (SourceDataLine) AudioSystem.getLine(info);
            line.open();
            line.start();
		} catch(LineUnavailableException | IllegalArgumentException e) {
			// When getLine finds no line, line stays null, so the loop below never runs and the
			// cleanup still closes the pipes and resets the position.
			showErrorMessage("Kein Lautsprecher verf\u00fcgbar!");
			e.printStackTrace();
		}
        // Clearing thread through deleteThread stops playback after the current block.
        while (this.thread != null && line != null)
		{
			try {
				int bytesRead;
				if ((bytesRead = dataIn.read(outData)) != -1) 
				{
					// The line takes whole frames only, so a 16-bit sample that the pipe split
					// between two reads is completed first.
					if (bytesRead % af.getFrameSize() != 0) {
						dataIn.readFully(outData, bytesRead, 1);
						bytesRead++;
					}
					line.write(outData, 0, bytesRead);
					// The position comes from the line's playback clock, converted from
					// microseconds to seconds.
					long milliseconds = line.getMicrosecondPosition() / 1000;
					position = milliseconds / 1000.0;
					simCtrl.setPosition(position);
				} else
					break;
			} catch (EOFException eofe) {
				// End of stream or any read error ends playback quietly.
				break;
			} catch (IOException ioe) {
				break;
			}
		}
		if (line != null) {
			line.stop();
			line.flush();
			line.close();
			line = null;
		}
		try {
			dataIn.close();
			pIn.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		simCtrl.setPosition(0.0);
    }

}
