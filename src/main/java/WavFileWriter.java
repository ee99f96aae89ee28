/*
 * Records the reader's processed samples into a mono WAV file. start first opens the file,
 * appending .wav and deleting any existing file, then calls the inherited start. run wraps the
 * inherited pipe input in a DataInputStream, picks a sample reader and a file writer for the
 * controller's sample size, and leaves 44 zero bytes at the front. Samples are copied one at a
 * time until the pipe ends or the flag is cleared, then the streams are closed and a WavHeader
 * built from the final length is written to the file.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;

public class WavFileWriter extends WavWriter {

    /**
     * The reader looks up this key in the controller's writers to refuse an input that equals this
     * output.
     */
    public static String myName = "Wave-File";
    /**
     * Channel count for the header; the reader delivers mono data even from stereo input.
     */
    private final int MONO = 1;
    private BpsAdaptedReader myReader = null;
    private File outputFile = null;
    /**
     * Opened by setProperties, and stays null if opening fails.
     */
    private LERandomAccessFile leFile;
    protected BpsAdaptedWriter myWriter = null;

    private class BpsAdaptedReader {

        BpsAdaptedReader() {
        }

        public int read() throws EOFException, IOException {
            return 0;
        }
    }

    private class BpsAdaptedWriter {

        BpsAdaptedWriter() {
        }

        public void write(int value) throws IOException {
        }
    }

    public WavFileWriter(SimControl simCtrl, File file) {
        this.simCtrl = simCtrl;
        this.outputFile = file;
        name = WavFileWriter.myName;
    }

    /**
     * Opens the file when the simulation starts, after the reader has refused an input equal to
     * this output, so that a refused input is not overwritten.
     */
    @Override
    public void start(float f) {
        setProperties();
        super.start(f);
    }

    @Override
    public void run() {
        dataIn = new DataInputStream(pIn);
        // Reader and writer both follow the controller's sample size, so each sample read is
        // written at the same width.
        setBpsReader(simCtrl.getAudioFormat().getSampleSizeInBits());
	setWriter(simCtrl.getAudioFormat().getSampleSizeInBits());
        createHeaderSpace();
        while (thread != null) {
            try {
                // DataInputStream reads 16-bit values high byte first, the order in which the
                // reader sends them.
                int value = myReader.read();
                myWriter.write(value);
            } catch (EOFException eofEx) {
                break;
            } catch (IOException ioe) {
                break;
            }
        }
        try {
            leFile.close();
            dataIn.close();
            pIn.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        // The header is built from the final file length, so it can only be written after the data
        // and the close. The data is mono, so a frame is one sample, whatever the input's channels.
        WavHeader wh = new WavHeader(outputFile.length(), MONO, simCtrl.getAudioFormat().getSampleRate(), simCtrl.getAudioFormat().getSampleSizeInBits(), MONO * simCtrl.getAudioFormat().getSampleSizeInBits() / 8);
        wh.writeToFile(outputFile);
        thread = null;
    }

    // reserves room for the header, which is written once recording has finished
    private void createHeaderSpace() {
        try {
            for (int i = 0; i < 44; i++) {
                leFile.writeByte(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, "take1" becomes "take1.wav". An existing file is deleted first, since opening
     * with "rw" does not shorten it. A failure stops the simulation and shows a dialog.
     */
    private void setProperties() {
        try {
            if (!outputFile.getName().endsWith(".wav")) {
                outputFile = new File(outputFile.getAbsolutePath() + ".wav");
            }
            if (outputFile.exists()) {
                String path = outputFile.getPath();
                if (outputFile.delete()) {
                    outputFile = new File(path);
                }
            }
            leFile = new LERandomAccessFile(outputFile, "rw");
            leFile.seek(0L);
        } catch (IOException ioe) {
            simCtrl.stopSimulation();
            showErrorMessage("Öffnen der Datei " + outputFile.getName() + " fehlgeschlagen!");
        } catch (SecurityException secEx) {
            simCtrl.stopSimulation();
            Gui.showInfoDialog();
        }
    }

    /**
     * Installs a reader that takes 1, 2 or 4 bytes from the pipe per sample.
     */
    protected void setBpsReader(int bps) {
        switch (bps) {
            case 8: {
                myReader = new BpsAdaptedReader() {
                    @Override
                    public int read() throws EOFException, IOException {
                        // readByte returns a signed value from -128 to 127; the 8-bit writer keeps
                        // its low 8 bits.
                        return dataIn.readByte();
                    }
                };
                break;
            }
            case 16: {
                myReader = new BpsAdaptedReader() {
                    @Override
                    public int read() throws EOFException, IOException {
                        return dataIn.readShort();
                    }
                };
                break;
            }
	    case 32: {
                myReader = new BpsAdaptedReader() {
                    @Override
                    public int read() throws EOFException, IOException {
                        return dataIn.readInt();
                    }
                };
                break;
            }
            default:
        }
    }

    /**
     * Installs the matching writer, which puts each sample into leFile as 1, 2 or 4 bytes.
     */
    private void setWriter(int bps) {
        switch (bps) {
            case 8: {
                myWriter = new BpsAdaptedWriter() {
                    @Override
                    public void write(int value) throws IOException {
                        leFile.write(value);
                    }
                };
                break;
            }
            case 16: {
                myWriter = new BpsAdaptedWriter() {
                    @Override
                    public void write(int value) throws IOException {
                        leFile.writeShort(value);
                    }
                };
                break;
            }

	    case 32: {
                myWriter = new BpsAdaptedWriter() {
                    @Override
                    public void write(int value) throws IOException {
                        leFile.writeInt(value);
                    }
                };
                break;
            }
            default:
        }
    }
}
