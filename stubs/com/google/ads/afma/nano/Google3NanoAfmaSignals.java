// Stand-in for the ad library's signal message (Google3NanoAfmaSignals.AFMASignals) and its touch
// record (AFMASignals.TouchInfo): the fields au fills in.
package com.google.ads.afma.nano;

public final class Google3NanoAfmaSignals {
    public static final class AFMASignals {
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
        public TouchInfo[] previousTouches;

        public static final class TouchInfo {
            public Long tcxSignal;
            public Long tcySignal;
        }
    }
}
