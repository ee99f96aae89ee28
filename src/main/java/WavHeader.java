import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writer for wave headers. 
 */
public class WavHeader 
{
	private byte[] riffSig = {(byte)'R', (byte)'I', (byte)'F', (byte)'F'};			// standard signature
	private int chunk1Size;															// fileLength - 8
	private byte[] wavSig = {(byte)'W', (byte)'A', (byte)'V', (byte)'E'};			// standard signature
	private byte[] fmtSig = {(byte)'f', (byte)'m', (byte)'t', (byte)' '};			// standard signature
	private int chunk2Size;															// standard size of subformat chunk 
	private short audioFormat;														// format of audio data (1 = PCM)
	private short channels;															// number of channels
	private int sampleRate;															// samples (in Hz) per channel per second 
	private int byteRate;															// sampleRate * channels * (sampleSizeInBits / 8)
	private short blockAlign;														// channels * (sampleSizeInBits / 8)
	private short bps;																// bits per sample per channel
	private byte[] dataSig = {(byte)'d', (byte)'a', (byte)'t', (byte)'a'};			// standard signature
	private int chunk3Size;															// fileLength - 44

	/**
	 * Constructor 
	 * @param fileLength			the length of the file / data
	 * @param nChannels				the number of channels
	 * @param sRate					the sample rate per channel
	 * @param sSize					the sample size in bits per channel
	 * @param frameSize				the frame size in octets
	 */
	public WavHeader(long fileLength, int nChannels, float sRate, int sSize, int frameSize)
	{
		// RandomAccessFile writes ints big-endian, so every numeric field is byte-swapped here to
		// land little-endian on disk as RIFF requires. The int cast happens before subtracting 8,
		// so a length above Integer.MAX_VALUE wraps.
		this.chunk1Size = bigToLittleEndian((int) fileLength - 8);
		this.chunk2Size = bigToLittleEndian(16);
		this.audioFormat = bigToLittleEndian((short)1);
		this.channels = bigToLittleEndian((short)nChannels);
		this.sampleRate = bigToLittleEndian((int)sRate);
		// Bytes per second, e.g. 2 channels * 44100 Hz * (16 / 8) = 176400. sSize is divided by 8
		// with integer division, so 12 bits counts as one byte.
		this.byteRate = bigToLittleEndian(nChannels * (int)sRate * (sSize / 8));
		this.blockAlign = bigToLittleEndian((short)frameSize);
		this.bps = bigToLittleEndian((short)sSize);
		// Data size is the length minus the 44-byte header written by writeToFile, e.g. 1044 gives
		// 1000.
		this.chunk3Size = bigToLittleEndian((int) (fileLength - 44));
	}
	
	/**
	 * Writes the header to the given WAV file
	 * @param outFile				the wave file to write to
	 */
	public void writeToFile(File outFile) 
	{
		try {
			// Mode "rw" leaves existing bytes in place, so only the first 44 bytes are replaced
			// and audio data after them survives.
			RandomAccessFile file = new RandomAccessFile(outFile, "rw");
			file.seek(0);
			file.write(riffSig);
			// The field order below is the fixed wave header layout; reordering any write corrupts
			// the file.
			file.writeInt(chunk1Size);
			file.write(wavSig);
			file.write(fmtSig);
			file.writeInt(chunk2Size);
			file.writeShort(audioFormat);
			file.writeShort(channels);
			file.writeInt(sampleRate);
			file.writeInt(byteRate);
			file.writeShort(blockAlign);
			file.writeShort(bps);
			file.write(dataSig);
			file.writeInt(chunk3Size);
			// If a write throws, close is skipped and the file stays open.
			file.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	/**
	 * Converts big endian values into little endian values
	 * @param val					the value in Motorola 68 format
	 * @return						the value in Intel format
	 */
	static short bigToLittleEndian(short val)
	{
		// Swaps the two bytes, e.g. 0x0001 becomes 0x0100.
		return (short) ((val & 0xFF) << 8 | (val & 0xFF00) >> 8);
	}
	
	/**
	 * Converts big endian values into little endian values
	 * @param val					the value in Motorola 68 format
	 * @return						the value in Intel format
	 */
	static int bigToLittleEndian(int val)
	{
		// The last shift is arithmetic but the mask keeps only the top byte, so for 0x11223344 the
		// result is 0x44332211.
		return (val & 0xFF) << 24 | (val & 0xFF00) << 8 | (val & 0xFF0000) >> 8 | (val & 0xFF000000) >> 24;
	}
	
}
