/*
 * Derives layout sizes for widgets from the screen's width and height, and offers static helpers
 * for reading streams, splitting strings, truncating byte arrays, converting vectors of entities
 * and parsing numbers. The constructor computes every size once from the two dimensions; the
 * no-argument constructor leaves all of them at zero. The helpers are independent of any instance.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class ScreenMetrics {

    public int screenWidth;

    public int screenHeight;

    private int gapSize;

    private int scrollAmount;

    private int pageScrollAmount;

    public int padding;

    public int margin;

    public int rowHeight;

    public int itemWidth;

    public int borderWidth;


    /**
     * For 240×320: rowHeight 10, itemWidth 192, borderWidth 3, padding 3, margin 6, scrollAmount
     * 32. Heights under 100 give height / 100 of 0, so border and padding are raised to 1.
     */
    public ScreenMetrics(final int width, final int height) {
        ArgumentChecks.checkNotNegative(width, "screenWidth");
        ArgumentChecks.checkNotNegative(height, "screenHeight");
        this.screenWidth = width;
        this.screenHeight = height;
        this.rowHeight = height / 30;
        this.itemWidth = width * 8 / 10;
        this.borderWidth = ((height / 100 <= 0) ? 1 : (height / 100));
        this.padding = ((height / 100 <= 0) ? 1 : (height / 100));
        this.margin = this.padding * 2;
        this.scrollAmount = height / 10;
        this.pageScrollAmount = height / 10;
        this.gapSize = 5;
    }

    public ScreenMetrics() {
    }

    /**
     * Reads 4096-byte chunks until the stream reports end, and closes the input stream even if a
     * read throws.
     */
    public static byte[] readAll(final InputStream inputStream, final int n) throws IOException {
        ArgumentChecks.checkNotNull(inputStream, "stream");

        final byte[] array = new byte[4096];
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int read;
        try {
            while ((read = inputStream.read(array)) >= 0) {
                byteArrayOutputStream.write(array, 0, read);
            }
        } finally {
            inputStream.close();
        }
        byteArrayOutputStream.close();
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Parts are cut at each separator; a trailing separator adds no empty last part. "a;;b" gives
     * ["a", "", "b"], ";a" gives ["", "a"], "a;" gives ["a"]. A null text gives an empty array;
     * empty text or a null or empty separator gives the text alone.
     */
    public static String[] split(final String text, final String separator) {
        if (text == null) {
            return new String[0];
        }
        if (text.length() <= 0) {
            return new String[]{text};
        }
        if (separator == null || separator.length() <= 0) {
            return new String[]{text};
        }
        String substring = text;
        final Vector vector = new Vector<String>();

        while (substring.length() > 0) {
            final int index;
            if ((index = substring.indexOf(separator)) < 0) {
                vector.addElement(substring);
                break;
            }
            vector.addElement(substring.substring(0, index));
            substring = substring.substring(index + separator.length());
        }
        final int size = vector.size();
        final String[] array = new String[size];

        for (int i = 0; i < size; ++i) {
            array[i] = (String) vector.elementAt(i);
        }
        return array;
    }

    /**
     * Each pair is split on keyValueSeparator; a pair with fewer than two parts is left as {null,
     * null}, and parts after the second are dropped, so "a=b=c" gives key "a" and value "b".
     */
    public static String[][] splitPairs(final String text, final String pairSeparator, final String keyValueSeparator) {
        if (text == null || pairSeparator == null || keyValueSeparator == null) {
            return new String[0][2];
        }
        final String[] split = split(text, pairSeparator);
        final int length = split.length;
        final String[][] array = new String[length][2];
        for (int i = 0; i < length; ++i) {

            array[i][0] = null;
            array[i][1] = null;

            final String[] pair;
            if ((pair = split(split[i], keyValueSeparator)) == null || pair.length < 2) {
                continue;
            }
            array[i][0] = pair[0];
            array[i][1] = pair[1];
        }
        return array;
    }

    /**
     * Returns the same array, not a copy, when n is at least its length; a negative n throws
     * NegativeArraySizeException from the allocation.
     */
    public static byte[] truncate(final byte[] array, final int n) {
        if (array == null || n >= array.length) {
            return array;
        }
        final byte[] truncated = new byte[n];
        for (int i = 0; i < n; ++i) {

            truncated[i] = array[i];
        }
        return truncated;
    }

    /**
     * A null or empty vector gives an empty array; an element that is not an Entity throws
     * ClassCastException.
     */
    public static Entity[] toEntityArray(final Vector vector) {
        int size = 0;
        if (vector != null) {
            size = vector.size();
        }
        if (size == 0) {
            return new Entity[0];
        }
        final Entity[] array = new Entity[size];
        for (int i = 0; i < size; ++i) {
            array[i] = (Entity) vector.elementAt(i);
        }
        return array;
    }

    /**
     * Null, empty or out-of-range text makes parseInt throw NumberFormatException, so the result
     * is false.
     */
    public static boolean isInteger(final String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * "12;34" gives {12, 34}, and so does "12;34;" because split drops the trailing empty part.
     * Any other number of parts leaves {0, 0}; a part that is not a number throws
     * NumberFormatException.
     */
    public static long[] parseLongPair(final String text) {
        final long[] array = new long[2];
        final String[] split;
        if ((split = split(text, ";")) != null
                && split.length == 2
                && split[0] != null
                && split.length > 0
                && split[1] != null
                && split.length > 1) {
            final long second = Long.parseLong(split[1]);
            array[0] = Long.parseLong(split[0]);
            array[1] = second;
        }
        return array;
    }
}
