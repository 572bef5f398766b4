package com.cybevio.loaide;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
