/*
 * Drives a playback run: startSimulation gets a WavFileReader for the current file or URL,
 * connects and starts every registered WavWriter with a factor taken from the reader's audio
 * format, then starts the reader and marks the simulator as running. stopSimulation stops the
 * reader, then joins and deletes each writer thread, clears the running flag and clicks the
 * simulator's stop button. Writers are kept by name, and that name also picks the reader pipe each
 * one is connected to.
 */
import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.sound.sampled.AudioFormat;

public class SimControl
{
    public Hashtable writers = new Hashtable();

    private File inputFile = null;
    private URL inputUrl = null;
    private WavFileReader wfr = null;

    private boolean run = false;
	
    private TPSimulator tb = null;

    private float volume = 1.0f;

    public SimControl(File in, TPSimulator tb)
    {
                inputFile = in;
		this.tb = tb;
    }

    public SimControl(URL in, TPSimulator tb)
    {
        inputUrl = in;
		this.tb = tb;
    }

    /**
     * startSimulation() starts the reader and all writers
     * @param loop boolean set true input sound is looped
     */
    public void startSimulation(boolean loop)
    {
        // A start while already running is ignored; if no reader can be made, nothing starts and
        // run stays false.
        if(!run)
        {
			if(inputFile != null)
				this.wfr = WavFileReader.getFileReader(this,inputFile);
			else
				this.wfr = WavFileReader.getFileReader(this,inputUrl);
            if(wfr != null)
            {
                startWriters();
                startReader(loop);
                run=true;
		tb.setRun(true);
            }
        }
    }

    /**
     * stopSimulation() stops the reader and all writers
     */
    public void stopSimulation()
    {
        if(run)
        {
            stopReader();
            stopWriters();
        }
    }

    private void startReader(boolean loop)
    {
		wfr.start(loop);
	
    }

    private void stopReader()
    {
		if(wfr != null){
			Thread thread = wfr.getThread();
			wfr.stop();
			if(thread != null)
			{
				try{
					// Waits at most 500 ms for the reader thread, then continues even if it is
					// still alive.
					thread.join(500);
				} catch(InterruptedException e){e.printStackTrace();}
	    }
		}
    }

    private void startWriters()
    {
	
		Enumeration e = writers.elements();
		WavWriter t = null;
		while(e.hasMoreElements())
		{
			t = (WavWriter) e.nextElement();
			startWriter(t);
		}
	
    }

    private void startWriter(WavWriter ww)
    {
		float f = 0f;
		// Example: 16-bit at 44100 Hz gives 0.5, 8-bit at 8000 Hz gives 8; other sample sizes use
		// 1.
		float sr = getAudioFormat().getSampleRate();

		// choose the writer factor from sample size and sample rate
		switch(getAudioFormat().getSampleSizeInBits())
		{
		case 8:
			if(sr < 9000)
				f = 8f;
			else if(sr < 12000)
				f = 4f;
			else if(sr < 43000)
				f = 2f;
			else f = 1f;
			break;
		case 16:
			if(sr < 9000)
				f = 4f;
			else if(sr < 12000)
				f = 2f;
			else if(sr < 43000)
				f = 1f;
			else f = 0.5f;
			break;
		default:
			f = 1f;
			break;
		}
		
		ww.connectPipes(wfr.getPipe(ww.getName()), f);
		ww.start(f);
    }

    public void stopWriters()
    {
		try		
		{
			if(!writers.isEmpty())
			{
				Enumeration e = null;
				Thread thread2 = null;
				e = writers.elements();
				WavWriter t;
				while(e.hasMoreElements())
				{
					t = (WavWriter) e.nextElement();
					thread2 = t.getThread();
					// Writers are joined with no timeout, so this blocks until each writer thread
					// ends.
					if(thread2 != null) t.getThread().join();
				}
				
				// Threads are deleted only after every writer has been joined.
				e = writers.elements();
				while(e.hasMoreElements())
				{
					t = (WavWriter) e.nextElement();
					t.deleteThread();
				}
            }
		}
		catch(InterruptedException ie){ie.printStackTrace();}
	
		run=false;
		tb.setRun(false);
			
		simulateStopClick();

    }

    public void addWriter(WavWriter ww)
    {
		// contains checks values, so one writer object is never added twice, but a different
		// writer with the same name replaces the old one.
		if(!writers.contains(ww)){
		writers.put(ww.getName(),ww);
		}
    }

    public void removeWriter(String key)
    {
		writers.remove(key);
    }

    public void setFile(File f)
    {
                inputFile = f;
                inputUrl = null;
    }

    public void setUrl(URL url)
    {
                inputFile = null;
                inputUrl = url;
    }

    public void setVolume(float vol)
    {
        volume = vol;
    }
    public void setLength(double l){
    	tb.setLength(l);
        
    }
    public void setPosition(double pos){
    	tb.setPosition(pos);
    }
    public float getVolume()
    {
        return volume;
    }

    public float[] getFilter()
    {
		return tb.getFilter();
    }

    public String getFileOutput()
    {
		return tb.getFileOutput();
    }

    /**
     * Only usable once startSimulation has created a reader.
     */
    public AudioFormat getAudioFormat()
    {
        return wfr.getAudioFormat();
    }

    public void showErrorDialog(String msg)
    {
        tb.showErrorDialog(msg);
    }
    
    public void simulateStopClick(){
    	tb.playModeP.stopButton.doClick();
    }

}
