/*
 * String checks that accept null: isEmpty tests the length only, and isBlank also ignores
 * surrounding whitespace.
 */
package io.zalvitra.push;

public final class StringUtils {

  public static boolean isEmpty(String value) {
    return value == null || value.length() == 0;
  }

  public static boolean isBlank(String value) {
    // Example: " " is blank but not empty, because trim drops characters up to U+0020.
    return value == null || value.trim().length() == 0;
  }
}
