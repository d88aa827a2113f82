/*
 * Prefixes a message with the tag and prints it to standard output only when the toggle was
 * created enabled; otherwise the message is dropped.
 */
package com.http.async.util;

/**
 * A log tag whose messages are written out only while enabled.
 */
public final class TextToggle {
    private final String text;
    private final boolean enabled;

    public TextToggle(String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }

    public final void applyIfEnabled(String message) {
        if (enabled)
            System.out.println(text + ": " + message);
    }
}
