package com.garlafen.garbevo;

/**
 * The app's build constants, which the Android Gradle build generates; the Maven build has no
 * such step, so the constant the app reads is kept here.
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.garlafen.garbevo";

  private BuildConfig() {
  }
}
