/*
 * Holds a static flag, true by default; both methods read it and return nothing.
 */
package com.selmebex.games.frame.util;

public final class DebugFlags {
  public static boolean enabled = true;
  public static void readFlag() {
    boolean flag = enabled;
  }
  public static void readFlagOnce() {
    boolean flag = enabled;
  }
}
