/*
 * Turns float and int arrays into comma-joined text and parses such text back into arrays,
 * trimming the spaces around each part.
 */
package tv.zenlemex.core.util;

/** Number arrays as comma-separated text, for keeping them in preferences. */
public class ArrayStringUtils {

    public static String fromFloatArray(float[] values) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // There is no comma before the first value, so {1.5f, 2f} becomes "1.5,2.0".
            builder.append(i == 0 ? "" : ",").append(values[i]);
        }
        return builder.toString();
    }

    public static String fromIntArray(int[] values) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            builder.append(i == 0 ? "" : ",").append(values[i]);
        }
        return builder.toString();
    }

    public static float[] toFloatArray(String text) {
        // String.split drops trailing empty parts, so "1,2," yields two values. An empty text
        // yields one empty part, and the parse below throws NumberFormatException.
        String[] parts = text.split(",");
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Float.parseFloat(parts[i].trim());
        }
        return values;
    }

    public static int[] toIntArray(String text) {
        String[] parts = text.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i].trim());
        }
        return values;
    }
}
