/*
 * Callback interface with one no-argument onclick method, called to report a click.
 */
package com.selmebex.games.frame.listener;

public interface ClickListener {
    public void onclick();
}
