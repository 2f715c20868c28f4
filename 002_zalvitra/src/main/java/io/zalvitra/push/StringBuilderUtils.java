/*
 * Creates a StringBuilder holding the given text; a null value appends the four characters "null".
 */
package io.zalvitra.push;

public final class StringBuilderUtils {

    public static StringBuilder newStringBuilder(String value) {
        return new StringBuilder().append(value);
    }
}
