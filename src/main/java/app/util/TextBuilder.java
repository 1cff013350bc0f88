/*
 * Creates StringBuilders from one string, or from two strings joined, so log messages can be
 * appended to further.
 */
package app.util;

/**
 * Starts the StringBuilders that log messages are built with.
 */
public final class TextBuilder {

    private TextBuilder() {
    }

    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder concat(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
