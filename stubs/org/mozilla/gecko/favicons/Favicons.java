// Stand-in for the Gecko engine's favicon cache: there is no cache here to open or close.
package org.mozilla.gecko.favicons;

import android.content.Context;

public final class Favicons {
    private Favicons() {
    }

    public static void initializeWithContext(Context context) {
    }

    public static void close() {
    }
}
