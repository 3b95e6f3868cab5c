package app.common.text.util;

public final class StringUtil {

    /**
     * Starts a StringBuilder that holds the given text.
     */
    public static StringBuilder newBuilder(String text) {

        return new StringBuilder(text);
    }
}
