import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 *This class is the same as PipedInputStream, except that you can specify
 *the size of the buffer.
 */
 public class VariableInputPipe extends PipedInputStream
    {

    /**
     *Creates a PipedInputStream with the specified parameters.
     */
    public VariableInputPipe(PipedOutputStream p, int size) throws IOException
    {
    super(p);
    // Replaces the default buffer the super constructor made. This is safe only before any data is
    // written, since the pipe's read and write indexes point into this array.
    buffer = new byte[size];
    }
}
