/*
 * Static helper that builds a java.util.StringJoiner from a delimiter, prefix and suffix.
 */
package text;

import java.util.StringJoiner;

public abstract class StringJoiners {

    public static StringJoiner newStringJoiner(CharSequence delimiter, CharSequence prefix, CharSequence suffix) {
        // Each call returns a new joiner, so callers never share join state.
        return new StringJoiner(delimiter, prefix, suffix);
    }
}
