/* Stand-in for the platform interface com.android.internal.util.Predicate, which Fresco 0.9.0 uses
 * and which Android (and so Robolectric's SDK 35 jar) no longer ships. */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
