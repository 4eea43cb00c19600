// Stand-in for the ad library's touch record (Google3NanoAfmaSignals.AFMASignals.TouchInfo, named
// here by its binary name as the callers import it): the fields au fills in.
package com.google.ads.afma.nano;

public final class Google3NanoAfmaSignals$AFMASignals$TouchInfo {
    public Long tcxSignal;
    public Long tcySignal;
}
