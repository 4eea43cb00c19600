// Stand-in for the Gecko engine's preference setter: there is no engine here to take the values.
package org.mozilla.gecko;

public final class PrefsHelper {
    private PrefsHelper() {
    }

    public static void setPref(String name, boolean value) {
    }

    public static void setPref(String name, int value) {
    }

    public static void setPref(String name, String value) {
    }
}
