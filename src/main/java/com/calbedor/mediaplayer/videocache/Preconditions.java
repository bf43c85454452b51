/*
 * Static argument checks for the video cache code: the null checks throw NullPointerException
 * through Objects.requireNonNull and return the reference so it can be checked and assigned in one
 * step, and the argument checks throw IllegalArgumentException when the condition is false.
 */
package com.calbedor.mediaplayer.videocache;

import java.util.Objects;

/**
 * Null and argument checks in the style of Guava Preconditions.
 */

final class Preconditions {

  static <T> T checkNotNull(T reference) {
    return Objects.requireNonNull(reference);
  }

  /**
   * Checks references in order and throws at the first null, so later references are not checked.
   */
  static void checkAllNotNull(Object... references) {
    for (Object reference : references) {
      Objects.requireNonNull(reference);
    }
  }

  static <T> T checkNotNull(T reference, String errorMessage) {
    return Objects.requireNonNull(reference, errorMessage);
  }

  static void checkArgument(boolean expression) {
    if (!expression) {
      throw new IllegalArgumentException();
    }
  }

  static void checkArgument(boolean expression, String errorMessage) {
    if (!expression) {
      throw new IllegalArgumentException(errorMessage);
    }
  }
}
