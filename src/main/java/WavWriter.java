import java.io.DataInputStream;
import java.io.IOException;
import java.io.PipedOutputStream;

/**
 * Abstract superclass for all writer classes
 */
public abstract class WavWriter implements Runnable 
{
	/**
	 * The size of the buffer
	 */
	public static final int BUFFERSIZE = Short.MAX_VALUE + 1;
	
	/**
	 * This stream contains the data
	 */
	protected DataInputStream dataIn = null;
    
	/**
	 * Variably sized input pipe
	 */
	protected VariableInputPipe pIn = null;

	/**
	 * This thread is the main thread of this stream
	 */
	protected volatile Thread thread = null;

	/**
	 * Main simulator GUI
	 */
	protected SimControl simCtrl = null;
	
	/**
	 * The name of the file / speaker
	 */
	protected String name = null;
	
	/**
	 * The playing position
	 */
	protected double position = 0.0;

	/**
	 * The factor to correct a stretch
	 */
	protected float factor = 0.0f;
	
	/**
	 * Start the thread
	 * @param f							the factor to correct stretch
	 */
	public void start(float f) 
	{
		this.factor = f;
		position = 0.0;
		thread = new Thread(this);
		thread.start();
	}
	
    /**
     * Connects the writer with the output pipe of the calling class. 
     * @param pipeOut				the output pipe of the calling class
     * @param f						the factor for adjusting the pipe buffer size
     */
	public void connectPipes(PipedOutputStream pipeOut, float f)
	{
		// The pipe buffer shrinks as f grows, e.g. f = 2.0 gives 16384 bytes.
		int size = (int) (WavWriter.BUFFERSIZE / f);
		try {
			pIn = new VariableInputPipe(pipeOut, size);
		} catch (IOException ioe) {
			// If creation fails pIn stays null and run fails when it wraps it.
			ioe.printStackTrace();
		}
	}

	/**
	 * Delete the working thread
	 */
	protected void deleteThread()
	{
		// Run checks this field each pass, so nulling it asks the thread to stop without
		// interrupting it.
		thread = null;
	}
	
	/**
	 * Returns the thread 
	 * @return						the thread
	 */
	public Thread getThread()
	{
		return thread;
	}
	
	/**
	 * Returns the name of the file / speaker
	 * @return						the name
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * Shows an error dialogue
	 * @param msg 					the message to show
	 */
	protected void showErrorMessage(String msg)
	{
		simCtrl.showErrorDialog(msg);
	}
}
