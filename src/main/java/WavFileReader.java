/*
 * Streams a WAV source through a frequency-domain filter on its own thread and hands the result to
 * any number of piped consumers. A factory checks the source's format and returns an instance only
 * if the check passes. start then runs the loop: it picks a step divisor from the sample rate, and
 * setReader sizes the buffers and chooses a reader for the sample size and channel count. The loop
 * reads one full window, then repeatedly slides it by a fraction and refills the freed part. Each
 * window is made complex, transformed, scaled per bin by the controller's filter and volume,
 * transformed back and written to every pipe from getPipe. Clearing the volatile thread field,
 * through stop or shut, ends the loops, after which every pipe is closed and the controller's
 * writers are stopped.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public class WavFileReader implements Runnable {

    /**
     * Number of complex points in each transform, so one window holds 32768 samples: 32768 bytes
     * for 8-bit and 65536 bytes for 16-bit.
     */
    private static final int BUFFER_SIZE = 32768;
    /**
     * Reopened on each pass of the playback loop and shared with the readers built in setReader,
     * which read straight from it.
     */
    private AudioInputStream audioInputStream = null;
    /**
     * Maps each consumer key to its output pipe; write sends every block to all of them and drops
     * a pipe whose write fails.
     */
    private Hashtable pOuts = new Hashtable();
    /**
     * Set by the format check and read by run for sample size, channels and rate; null until a
     * check has succeeded.
     */
    private AudioFormat af = null;
    /**
     * Running flag shared across threads: run and its inner loop continue only while it is
     * non-null, so stop and shut end playback by clearing it.
     */
    private volatile Thread thread = null;
    /**
     * Each constructor sets one of file and url and clears the other; run opens whichever is
     * non-null.
     */
    private File file = null;
    private URL url = null;
    private SimControl simCtrl = null;
    /**
     * Installed by setReader: readFirst fills the whole window, and read fills only the next step.
     */
    private WavReader wr = null;
    /**
     * The analysis window in bytes, with 16-bit samples high byte first; dataShort receives the
     * newest data.length / div bytes, and dataOut holds the filtered window in the same layout.
     */
    private byte[] data = null;
    private byte[] dataOut = null;
    private byte[] dataShort = null;
    private Fft fft = new Fft();
    /**
     * Interleaved complex input to the transform: the real part sits at even indices and a zero
     * imaginary part at odd ones, for BUFFER_SIZE points in all.
     */
    private float[] floatData = new float[2 * BUFFER_SIZE];
    private float[] floatExecData = new float[2 * BUFFER_SIZE];
    /**
     * The filter is indexed by frequency in Hz; the run loop only reads entries up to about half
     * the sample rate, and takes the last entry for frequencies past it, as at 48000 Hz.
     */
    private float[] filter = new float[22051];
    /**
     * Slide divisor: each step replaces data.length / div bytes of the window; run sets it from
     * the sample rate before setReader uses it to size dataShort.
     */
    private int div = 4;
    /**
     * When true, run reopens the source and plays it again after each pass, until it is stopped.
     */
    private boolean loop = false;
    /**
     * Duration of the current source in seconds, reported to the controller and reset to 0.0 after
     * each pass.
     */
    double length = 0.0;

    /**
     * setReader assigns only anonymous subclasses, which override both methods.
     */
    private class WavReader {

        WavReader() {
        }

        public int readFirst() throws IOException {
            return 0;
        }

        public int read() throws IOException {
            return 0;
        }
    }

    /**
     * Private, so callers go through getFileReader, which runs the format check before handing out
     * an instance.
     */
    private WavFileReader(SimControl simCtrl, File filename) {
        this.simCtrl = simCtrl;
        this.file = filename;
        this.url = null;
    }

    private WavFileReader(SimControl simCtrl, URL url) {
        this.simCtrl = simCtrl;
        this.url = url;
        this.file = null;
    }

    /**
     * Returns null when the file fails the extension, encoding, sample-size or channel checks, so
     * callers must test the result.
     */
    public static WavFileReader getFileReader(SimControl simCtrl, File filename) {
        WavFileReader wfr = new WavFileReader(simCtrl, filename);
        // setAudioFormat shows its own error dialog, so the caller only sees null.
        if (wfr.setAudioFormat()) {
            return wfr;
        }
        return null;
    }

    /**
     * Returns null when the content type, encoding, sample-size or channel check fails.
     */
    public static WavFileReader getFileReader(SimControl simCtrl, URL url) {
        WavFileReader wfr = new WavFileReader(simCtrl, url);
        if (wfr.setAudioFormat(url)) {
            return wfr;
        }
        return null;
    }

    /**
     * Each call starts a new thread running run; loopPlayback decides whether the source repeats.
     */
    public void start(boolean loopPlayback) {
        loop = loopPlayback;
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Only clears the flag; the worker then leaves its loops at the next check, closes the pipes
     * and stops the controller's writers itself.
     */
    public void stop() {
        thread = null;
    }

    @Override
    public void run() {
        int bytesRead = 0;
        float vol = 1.0f;
        int frequ = 0;
        int offset = 0;
        float val = 1;
        // Relies on af having been set by the factory's check.
        int bps = getAudioFormat().getSampleSizeInBits();
        int chan = getAudioFormat().getChannels();
        float sr = getAudioFormat().getSampleRate();
        // For example, 8000 Hz gives 16, 11025 Hz gives 8, 22050 Hz gives 4, and 44100 or 48000 Hz
        // give 2, so faster sources advance by a larger share of the window per step.
        if (sr < 9000.0f) {
            div = 16;
        } else if (sr < 12000.0f) {
            div = 8;
        } else if (sr < 43000.0f) {
            div = 4;
        } else {
            div = 2;
        }
        // Must come after div is chosen, because setReader sizes dataShort as the window length
        // divided by div.
        setReader(bps, chan);

        do {
            try {
                // If opening fails, shut shows the error and clears thread, so nothing is read in
                // this pass and the loop does not repeat.
                if (file != null) {
                    audioInputStream = AudioSystem.getAudioInputStream(file);
                } else {
                    audioInputStream = AudioSystem.getAudioInputStream(url);
                }
            } catch (UnsupportedAudioFileException unsupportedEx) {
                shut("Audioformat wird nicht unterstützt.");
                simCtrl.stopSimulation();
            } catch (IOException ioEx) {
                shut("Fehler beim Öffnen der Quelldatei!");
                simCtrl.stopSimulation();
            }

            if (audioInputStream != null) {
                // Truncates to whole milliseconds from frame count and frame rate; for example,
                // 441000 frames at 44100 frames per second give 10000 ms and a length of 10.0 s.
                long milliseconds = (long) (audioInputStream.getFrameLength() * 1000 / audioInputStream.getFormat().getFrameRate());
                length = milliseconds / 1000.0;
                simCtrl.setLength(length);
            }

            if (audioInputStream != null) {
                // thread is already null here when opening failed or stop was called.
                if (thread != null) {
                    try {
                        // readFirst fills the whole window before any output, so the first
                        // transform sees a full buffer.
                        bytesRead = wr.readFirst();
                    } catch (IOException readEx) {
                        readEx.printStackTrace();
                    }
                    // End of data on the first read leaves the do loop at once and goes straight
                    // to closing the pipes, so no further pass follows.
                    if (bytesRead <= -1) {
                        break;
                    }
                    switch (bps) {
                        case 8:
                            // 8-bit samples are taken as unsigned 0 to 255, and sample i becomes
                            // the real part of complex point i.
                            for (int i = 0; i < data.length; i++) {
                                floatData[2 * i] = data[i] & 0xff;
                                floatData[2 * i + 1] = 0;
                            }
                            break;
                        case 16:
                            // The byte pair at i and i+1, high byte first with its sign taken from
                            // the high byte, becomes the real part at index i, which is complex
                            // point i/2; for example, bytes 0xFF, 0x38 give -200.
                            for (int i = 0; i < data.length; i += 2) {
                                byte tempH = data[i];
                                byte tempL = data[i + 1];
                                floatData[i] = (tempH << 8) | (tempL & 0xff);
                                floatData[i + 1] = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    floatExecData = fft.four(floatData, 1);
                    // Volume and filter are fetched for every block, so changes made through the
                    // controller apply from the next block on.
                    vol = simCtrl.getVolume();
                    filter = simCtrl.getFilter();
                    // Bin i is taken to lie at sr * i / BUFFER_SIZE Hz, and its mirror bin
                    // BUFFER_SIZE - i gets the same gain; bins 0 and 16384 stay unscaled. For
                    // example, at 44100 Hz bin 1000 maps to (int)(44100 * 1000 / 32768) = 1345, so
                    // its gain is filter[1345] times the volume.
                    for (int i = 1; i < 16384; i++) {
                        frequ = (int) (sr * i / BUFFER_SIZE);
                        val = filter[Math.min(frequ, filter.length - 1)] * vol;
                        floatExecData[2 * i] *= val;
                        floatExecData[2 * i + 1] *= val;
                        floatExecData[2 * BUFFER_SIZE - 2 * i] *= val;
                        floatExecData[2 * BUFFER_SIZE - 2 * i + 1] *= val;
                    }
                    // Back-transform with direction -1; the real parts at even indices are read
                    // out as the filtered samples.
                    floatExecData = fft.four(floatExecData, -1);
                    offset = 0;
                    switch (bps) {
                        case 8:
                            // One byte per sample, keeping the low 8 bits of each real part.
                            for (int i = 0; i < floatExecData.length; i += 2) {
                                dataOut[offset++] = (byte) floatExecData[i];
                            }
                            break;
                        case 16:
                            // Writes bits 8 to 15 and then bits 0 to 7 of the integer part, high
                            // byte first like data; for example, -200 (0xFFFFFF38) gives bytes
                            // 0xFF, 0x38.
                            for (int i = 0; i < floatExecData.length; i += 2) {
                                dataOut[offset++] = (byte) (((int) floatExecData[i] & 0xff00) >> 8);
                                dataOut[offset++] = (byte) ((int) floatExecData[i] & 0xff);
                            }
                            break;
                        default:
                            break;
                    }
                    try {
                        // Only the first half of the first window is sent; each later step sends
                        // the bytes just before the midpoint.
                        write(dataOut, 0, dataOut.length / 2);
                    } catch (IOException writeEx) {
                        writeEx.printStackTrace();
                    }
                }
                // Each pass reads one step of new data, slides the window and sends one step of
                // output, until the source ends or the flag is cleared.
                while (thread != null) {
                    try {
                        bytesRead = wr.read();
                    } catch (IOException readEx) {
                        readEx.printStackTrace();
                        // a failed read ends the source like its end does
                        bytesRead = -1;
                    }
                    // Any non-negative count, including 0, is treated as data; only -1 ends the
                    // source.
                    if (bytesRead > -1) {
                        // shift the buffer and append the newly read block at its end
                        for (int i = data.length / div, k = 0; i < data.length; i++, k++) {
                            data[k] = data[i];
                        }
                        // For 16-bit at 22050 Hz, div is 4: the loop above drops the oldest 16384
                        // of the 65536 bytes and moves the rest to the front, and this loop fills
                        // bytes 49152 to 65535 from dataShort.
                        for (int i = data.length - data.length / div, k = 0; i < data.length; i++, k++) {
                            data[i] = dataShort[k];
                        }
                        switch (bps) {
                            case 8:
                                for (int i = 0; i < data.length; i++) {
                                    floatData[2 * i] = data[i] & 0xff;
                                    floatData[2 * i + 1] = 0;
                                }
                                break;
                            case 16:
                                for (int i = 0; i < data.length; i += 2) {
                                    byte tempH = data[i];
                                    byte tempL = data[i + 1];
                                    floatData[i] = (tempH << 8) | (tempL & 0xff);
                                    floatData[i + 1] = 0;
                                }
                                break;
                            default:
                                break;
                        }
                        floatExecData = fft.four(floatData, 1);
                        vol = simCtrl.getVolume();
                        filter = simCtrl.getFilter();
                        for (int i = 1; i < 16384; i++) {
                            frequ = (int) (sr * i / BUFFER_SIZE);
                            val = filter[Math.min(frequ, filter.length - 1)] * vol;
                            floatExecData[2 * i] *= val;
                            floatExecData[2 * i + 1] *= val;
                            floatExecData[2 * BUFFER_SIZE - 2 * i] *= val;
                            floatExecData[2 * BUFFER_SIZE - 2 * i + 1] *= val;
                        }
                        floatExecData = fft.four(floatExecData, -1);
                        offset = 0;
                        switch (bps) {
                            case 8:
                                for (int i = 0; i < floatExecData.length; i += 2) {
                                    dataOut[offset++] = (byte) floatExecData[i];
                                }
                                break;
                            case 16:
                                for (int i = 0; i < floatExecData.length; i += 2) {
                                    dataOut[offset++] = (byte) (((int) floatExecData[i] & 0xff00) >> 8);
                                    dataOut[offset++] = (byte) ((int) floatExecData[i] & 0xff);
                                }
                                break;
                            default:
                                break;
                        }
                        try {
                            // In that case this sends bytes 16384 to 32767 of dataOut. Before the
                            // shift those samples sat at 32768 to 49151, right after the bytes the
                            // previous write ended with, so the output stays continuous.
                            write(dataOut, dataOut.length / 2 - dataOut.length / div, dataOut.length / div);
                        } catch (IOException writeEx) {
                            writeEx.printStackTrace();
                        }
                    } else {
                        try {
                            // At end of data, the part after the midpoint of the last window is
                            // sent, shortened by a share that depends on the rate. For example,
                            // 16-bit at 44100 Hz has div 2, so it sends 32768 - (int)(65536 / 2.4)
                            // = 5462 bytes from byte 32768; below 9000 Hz the whole second half
                            // goes out.
                            switch (bps) {
                                case 8:
                                    write(dataOut, dataOut.length / 2, dataOut.length / 2 - (int) (dataOut.length / (1.3 * div)));
                                    break;
                                case 16:
                                    if (sr < 9000.0f) {
                                        write(dataOut, dataOut.length / 2, dataOut.length / 2);
                                    } else if (sr < 12000.0f) {
                                        write(dataOut, dataOut.length / 2, dataOut.length / 2 - (int) (dataOut.length / (1.2 * div)));
                                    } else if (sr < 43000.0f) {
                                        write(dataOut, dataOut.length / 2, dataOut.length / 2 - (int) (dataOut.length / (1.1 * div)));
                                    } else {
                                        write(dataOut, dataOut.length / 2, dataOut.length / 2 - (int) (dataOut.length / (1.2 * div)));
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } catch (IOException writeEx) {
                            writeEx.printStackTrace();
                        }
                        // Leaves only the inner loop, so the pause, the close and the length reset
                        // still run, and looping may start the next pass.
                        break;
                    }
                }
            }
            try {
                // Pauses 2200 ms before closing the stream and reporting a length of 0.0; an
                // interrupt only prints its trace.
                Thread.sleep(2200);
            } catch (InterruptedException sleepEx) {
                sleepEx.printStackTrace();
            }
            try {
                if (audioInputStream != null) {
                    audioInputStream.close();
                }
            } catch (IOException closeEx) {
                closeEx.printStackTrace();
            }
            simCtrl.setLength(0.0);
        } while (loop && thread != null);
        // Closing every pipe lets the readers at the other ends reach end of stream; the
        // controller's writers are stopped afterwards.
        try {
            stopPipes();
        } catch (IOException stopEx) {
            stopEx.printStackTrace();
        }
        simCtrl.stopWriters();
        // Also clears the flag when the loop ended through end of data rather than through stop.
        stop();
    }

    /**
     * The parameter data shadows the field; callers pass dataOut. flush wakes each pipe's reader,
     * and a pipe write blocks while that pipe's buffer is full, so a slow consumer holds up the
     * others.
     */
    private void write(byte[] data, int offset, int readBytes) throws IOException {
        Enumeration outs = pOuts.elements();
        while (outs.hasMoreElements()) {
            PipedOutputStream pipeOut = (PipedOutputStream) outs.nextElement();
            try {
                pipeOut.write(data, offset, readBytes);
                pipeOut.flush();
            } catch (IOException closedEx) {
                // A writer that has ended reads no more; the other pipes still get the data.
                pOuts.values().remove(pipeOut);
            }
        }
    }

    /**
     * Empties the table, closing each pipe as its key is removed; keys are Strings because getPipe
     * stores them that way, and a failing close is printed and ends the loop.
     */
    private void stopPipes() throws IOException {
        try {
            Enumeration keys = pOuts.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                PipedOutputStream pOut = (PipedOutputStream) pOuts.get(key);
                pOuts.remove(key);
                pOut.close();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Shows the message through the controller and clears the flag, so the current pass reads
     * nothing and the loop does not repeat.
     */
    private void shut(String msg) {
        showErrorMessage(msg);
        if (thread != null) {
            thread = null;
        }
    }

    /**
     * Allocates the window, output and step buffers for the sample size, at one byte per sample
     * for 8-bit and two for 16-bit. It installs a reader that delivers mono data in that layout,
     * mixing stereo down. div must already be set.
     */
    private void setReader(final int bps, final int chan) {
        switch (bps) {
            case 8: {
                data = new byte[BUFFER_SIZE];
                dataOut = new byte[BUFFER_SIZE];
                // For example, 8-bit at 11025 Hz has div 8, so each step brings 4096 new bytes.
                dataShort = new byte[BUFFER_SIZE / div];
                switch (chan) {
                    case 1: {
                        wr = new WavReader() {
                            @Override
                            public int readFirst() throws IOException {
                                // Mono 8-bit frames already have the window layout, so the stream
                                // fills data directly and its byte count or -1 is returned.
                                return audioInputStream.read(data, 0, data.length);
                            }

                            @Override
                            public int read() throws IOException {
                                return audioInputStream.read(dataShort, 0, dataShort.length);
                            }
                        };
                    }
                    break;
                    case 2: {
                        wr = new WavReader() {
                            int readBytes;

                            @Override
                            public int readFirst() throws IOException {
                                // Two bytes per frame, so twice the window is read, and each pair
                                // is averaged as unsigned values; for example, 200 and 100 give
                                // 150. The result is -1 only at end of stream, and otherwise the
                                // full length however many bytes arrived.
                                byte[] temp = new byte[2 * BUFFER_SIZE];
                                readBytes = audioInputStream.read(temp, 0, temp.length);
                                int index = 0;
                                for (int i = 0; i < temp.length; i += 2) {
                                    data[index++] = (byte) (((temp[i] & 0xff) + (temp[i + 1] & 0xff)) / 2);
                                }
                                if (readBytes == -1) {
                                    return -1;
                                }
                                return data.length;
                            }

                            @Override
                            public int read() throws IOException {
                                // For one step, 2 * BUFFER_SIZE / div stereo bytes give
                                // BUFFER_SIZE / div mono bytes in dataShort.
                                byte[] temp = new byte[2 * BUFFER_SIZE / div];
                                readBytes = audioInputStream.read(temp, 0, temp.length);
                                int index = 0;
                                for (int i = 0; i < temp.length; i += 2) {
                                    dataShort[index++] = (byte) (((temp[i] & 0xff) + (temp[i + 1] & 0xff)) / 2);
                                }
                                if (readBytes == -1) {
                                    return -1;
                                }
                                return dataShort.length;
                            }
                        };
                        break;
                    }
                    default:
                }
                break;
            }
            case 16: {
                // Two bytes per sample, so the window is 65536 bytes for 32768 samples.
                data = new byte[2 * BUFFER_SIZE];
                dataOut = new byte[2 * BUFFER_SIZE];
                dataShort = new byte[2 * BUFFER_SIZE / div];
                switch (chan) {
                    case 1: {
                        wr = new WavReader() {
                            byte temp;
                            int readBytes;

                            @Override
                            public int readFirst() throws IOException {
                                // The stream delivers each sample low byte first, as the stereo
                                // reader below also reads it, so each pair is swapped to put the
                                // high byte first for run's conversion.
                                readBytes = audioInputStream.read(data, 0, data.length);
                                for (int i = 0; i < data.length; i += 2) {
                                    temp = data[i];
                                    data[i] = data[i + 1];
                                    data[i + 1] = temp;
                                }
                                return readBytes;
                            }

                            @Override
                            public int read() throws IOException {
                                // Same swap for each step; unlike the stereo readers, this returns
                                // the raw byte count or -1.
                                readBytes = audioInputStream.read(dataShort, 0, dataShort.length);
                                for (int i = 0; i < dataShort.length; i += 2) {
                                    temp = dataShort[i];
                                    dataShort[i] = dataShort[i + 1];
                                    dataShort[i + 1] = temp;
                                }
                                return readBytes;
                            }
                        };
                    }
                    break;
                    case 2: {
                        wr = new WavReader() {
                            int readBytes;

                            @Override
                            public int readFirst() throws IOException {
                                // Four bytes per frame, so 131072 bytes fill the 65536-byte
                                // window; for example, a frame 0x00, 0x01, 0x00, 0x03 holds 256
                                // and 768 and becomes 512, stored as 0x02, 0x00.
                                byte[] temp2 = new byte[4 * BUFFER_SIZE];
                                readBytes = audioInputStream.read(temp2, 0, temp2.length);
                                int index = 0;
                                for (int i = 0; i < temp2.length; i += 4) {
                                    // Stereo 16-bit is mixed to mono by averaging the signed left
                                    // and right samples, and is stored high byte first like the
                                    // mono case.
                                    int sample = ((temp2[i + 1] << 8 | (temp2[i] & 0xff)) + (temp2[i + 3] << 8 | (temp2[i + 2] & 0xff))) / 2;
                                    data[index++] = (byte) (sample >> 8);
                                    data[index++] = (byte) sample;
                                }
                                // As in the 8-bit stereo reader, only end of stream gives -1;
                                // otherwise the full window length is reported.
                                if (readBytes == -1) {
                                    return -1;
                                }
                                return data.length;
                            }

                            @Override
                            public int read() throws IOException {
                                // One step takes 4 * BUFFER_SIZE / div bytes for BUFFER_SIZE / div
                                // mono samples.
                                byte[] temp2 = new byte[4 * BUFFER_SIZE / div];
                                readBytes = audioInputStream.read(temp2, 0, temp2.length);
                                int index = 0;
                                for (int i = 0; i < temp2.length; i += 4) {
                                    int sample = ((temp2[i + 1] << 8 | (temp2[i] & 0xff)) + (temp2[i + 3] << 8 | (temp2[i + 2] & 0xff))) / 2;
                                    dataShort[index++] = (byte) (sample >> 8);
                                    dataShort[index++] = (byte) sample;
                                }
                                if (readBytes == -1) {
                                    return -1;
                                }
                                return dataShort.length;
                            }
                        };
                    }
                    break;
                    default:
                }
                break;
            }
            default:
        }
    }

    /**
     * The name must end in .wav, and when a Wave-File writer is registered its output must not
     * equal this file. The format must then be signed or unsigned PCM with at most 16 bits and 2
     * channels. Each failure shows a dialog and returns false; the encoding check and the read
     * errors also stop the simulation. On success, af holds the format.
     */
    private boolean setAudioFormat() {
        if (!file.getName().endsWith(".wav")) {
            showErrorMessage("Bitte .wav-Files benutzen!");
            return false;
        } else {
            // Compares File.toString() with the controller's output name as plain strings.
            if (simCtrl.writers.containsKey("Wave-File") && file.toString().equals(simCtrl.getFileOutput())) {
                showErrorMessage("Fehler : Ein- und Ausgabedatei stimmen überein! ");
                return false;
            } else {
                try {
                    af = AudioSystem.getAudioFileFormat(file).getFormat();
                    if (af.getEncoding() != AudioFormat.Encoding.PCM_SIGNED && af.getEncoding() != AudioFormat.Encoding.PCM_UNSIGNED) {
                        simCtrl.stopSimulation();
                        showErrorMessage("Ungültiges Kodierverfahren: " + af.getEncoding().toString());
                        return false;
                    } else if (af.getSampleSizeInBits() > 16 || af.getChannels() > 2) {
                        showErrorMessage("Dateiformat wird nicht unterstützt!\nSamplegröße muss 8 bzw. 16 Bit betragen.\nEs werden höchstens 2 Kanäle unterstützt.");
                        return false;
                    }
                } catch (UnsupportedAudioFileException unsupportedEx) {
                    simCtrl.stopSimulation();
                    showErrorMessage("Dateiformat wird nicht unterstützt!");
                    return false;
                } catch (FileNotFoundException notFoundEx) {
                    simCtrl.stopSimulation();
                    showErrorMessage("Datei nicht gefunden: " + file.getName());
                    return false;
                } catch (IOException ioEx) {
                    simCtrl.stopSimulation();
                    ioEx.printStackTrace();
                    return false;
                } catch (SecurityException secEx) {
                    simCtrl.stopSimulation();
                    // A SecurityException shows the controller's info dialog instead of a message.
                    Gui.showInfoDialog();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Connects once to read the content type, then reads the format from the url field, which the
     * constructor set to the same URL. Encoding, sample size and channels are checked as for a
     * file; here only the exception cases stop the simulation.
     */
    private boolean setAudioFormat(URL urlSource) {
        try {
            URLConnection uc = urlSource.openConnection();
            uc.connect();
            // For example, "audio/x-wav" passes and "audio/mpeg" fails.
            String type = uc.getContentType();
            // Decides on the HTTP content type, not the file name; a missing one is refused too.
            if (type == null || !type.endsWith("wav")) {
                showErrorMessage("Bitte .wav-Files benutzen!");
                return false;
            } else {
                af = AudioSystem.getAudioFileFormat(url).getFormat();
                if (af.getEncoding() != AudioFormat.Encoding.PCM_SIGNED && af.getEncoding() != AudioFormat.Encoding.PCM_UNSIGNED) {
                    showErrorMessage("Ungültiges Kodierverfahren: " + af.getEncoding().toString());
                    return false;
                } else if (af.getSampleSizeInBits() > 16 || af.getChannels() > 2) {
                    showErrorMessage("Dateiformat wird nicht unterstützt!\nSamplegröße muss 8 bzw. 16 Bit betragen.\nEs werden höchstens 2 Kanäle unterstützt.");
                    return false;
                }
            }
        } catch (UnsupportedAudioFileException unsupportedEx) {
            simCtrl.stopSimulation();
            showErrorMessage("Dateiformat wird nicht unterstützt!");
            return false;
        } catch (FileNotFoundException notFoundEx) {
            simCtrl.stopSimulation();
            showErrorMessage("Datei nicht gefunden: " + urlSource.toString());
            return false;
        } catch (IOException ioEx) {
            simCtrl.stopSimulation();
            ioEx.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Non-null while the worker is meant to keep running.
     */
    public Thread getThread() {
        return thread;
    }

    /**
     * Registers a new, unconnected pipe under key, and a second call with the same key replaces
     * the earlier pipe. The caller must connect it to a PipedInputStream before data flows,
     * because writing to an unconnected pipe throws and write then drops it.
     */
    public PipedOutputStream getPipe(String key) {
        PipedOutputStream pipeOut = new PipedOutputStream();
        pOuts.put(key, pipeOut);
        return pipeOut;
    }

    /**
     * Null until a format check has succeeded.
     */
    public AudioFormat getAudioFormat() {
        return af;
    }

    private void showErrorMessage(String msg) {
        simCtrl.showErrorDialog(msg);
    }
}
