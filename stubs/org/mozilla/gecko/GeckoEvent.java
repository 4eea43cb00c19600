// Stand-in for the Gecko engine's events: the app going to the foreground or the background.
package org.mozilla.gecko;

public final class GeckoEvent {
    private GeckoEvent() {
    }

    public static GeckoEvent createAppForegroundingEvent() {
        return new GeckoEvent();
    }

    public static GeckoEvent createAppBackgroundingEvent() {
        return new GeckoEvent();
    }
}
