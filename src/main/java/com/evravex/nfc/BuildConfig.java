package com.evravex.nfc;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
