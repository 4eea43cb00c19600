// Stand-in for the ad library's signal message (Google3NanoAfmaSignals.AFMASignals, named here by
// its binary name as the callers import it): the fields au fills in.
package com.google.ads.afma.nano;

public final class Google3NanoAfmaSignals$AFMASignals {
    public String afmaVersion;
    public Long tcxSignal;
    public Long tcySignal;
    public Long tctSignal;
    public Long tcpSignal;
    public Long tcdSignal;
    public Long tcdnSignal;
    public Long tcmSignal;
    public Long tcuSignal;
    public Long tccSignal;
    public Long stkDepthSignal;
    public Google3NanoAfmaSignals$AFMASignals$TouchInfo[] previousTouches;
}
