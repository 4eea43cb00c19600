// Stand-in for the Gecko engine's shell: there is no engine here, so events go nowhere.
package org.mozilla.gecko;

public final class GeckoAppShell {
    private GeckoAppShell() {
    }

    public static void sendEventToGecko(GeckoEvent event) {
    }
}
