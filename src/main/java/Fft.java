/**
 * Fast Fourier transform (radix 2) of interleaved complex data: even index real part, odd index
 * imaginary part. The number of complex points must be a power of two.
 */
public class Fft
{
    /**
     * Transforms the data into a new array; the input stays unchanged.
     * @param data					interleaved complex values
     * @param isign					1 for the forward transform, -1 for the inverse transform,
     *								which is divided by the point count, so four(four(x, 1), -1)
     *								gives x back
     * @return						the transformed values, interleaved like the input
     */
    public float[] four(float[] data, int isign)
    {
        // A copy is transformed, so the caller's array is never changed.
        float[] out = data.clone();
        // A trailing odd float is copied but never transformed, and n must be a power of two for
        // the passes below to cover every point.
        int n = data.length / 2;

        // bit-reversal reordering of the points
        for (int i = 0, j = 0; i < n - 1; i++) {
            // Swapping only when i < j moves each pair once; a second swap would undo the first.
            if (i < j) {
                float tr = out[2 * i];
                float ti = out[2 * i + 1];
                out[2 * i] = out[2 * j];
                out[2 * i + 1] = out[2 * j + 1];
                out[2 * j] = tr;
                out[2 * j + 1] = ti;
            }
            // This adds one to j counted from the top bit down, so j is i bit-reversed; for n = 8,
            // j runs 0, 4, 2, 6, 1, 5, 3, 7.
            int m = n >> 1;
            while (m >= 1 && j >= m) {
                j -= m;
                m >>= 1;
            }
            j += m;
        }

        // butterflies, the section length doubling each pass
        for (int len = 2; len <= n; len <<= 1) {
            int half = len / 2;
            // With isign 1 the twiddle is e^(-2πik/len); with -1 the sign flips.
            double theta = -isign * 2.0 * Math.PI / len;
            for (int k = 0; k < half; k++) {
                double wr = Math.cos(theta * k);
                double wi = Math.sin(theta * k);
                for (int a = 2 * k; a < 2 * n; a += 2 * len) {
                    int b = a + 2 * half;
                    double tr = wr * out[b] - wi * out[b + 1];
                    double ti = wr * out[b + 1] + wi * out[b];
                    // out[b] must be written before out[a], because both lines need the old
                    // out[a].
                    out[b] = (float) (out[a] - tr);
                    out[b + 1] = (float) (out[a + 1] - ti);
                    out[a] = (float) (out[a] + tr);
                    out[a + 1] = (float) (out[a + 1] + ti);
                }
            }
        }

        // Only exactly -1 divides by n; any other value returns the unscaled sum.
        if (isign == -1) {
            for (int i = 0; i < out.length; i++) {
                out[i] /= n;
            }
        }
        return out;
    }
}
