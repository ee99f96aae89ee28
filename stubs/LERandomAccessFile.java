import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for the third-party LERandomAccessFile, a little-endian twin of RandomAccessFile that
 * no registry serves. It holds only the members WavFileWriter calls: multi-byte values are written
 * little-endian, the byte order of WAV data, and the file work is handed on to RandomAccessFile.
 */
public class LERandomAccessFile
{
	private RandomAccessFile file;

	public LERandomAccessFile(File f, String mode) throws IOException
	{
		file = new RandomAccessFile(f, mode);
	}

	public void seek(long pos) throws IOException
	{
		file.seek(pos);
	}

	public void write(int b) throws IOException
	{
		file.write(b);
	}

	public void writeByte(int b) throws IOException
	{
		file.writeByte(b);
	}

	public void writeShort(int v) throws IOException
	{
		file.writeShort(Short.reverseBytes((short) v));
	}

	public void writeInt(int v) throws IOException
	{
		file.writeInt(Integer.reverseBytes(v));
	}

	public void close() throws IOException
	{
		file.close();
	}
}
