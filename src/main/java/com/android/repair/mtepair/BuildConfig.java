package com.android.repair.mtepair;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
