// Stand-in for one of the ad library's signal tasks: it reads no signal and returns nothing.
package com.google.android.gms.b;

import com.google.ads.afma.nano.Google3NanoAfmaSignals;

import java.util.concurrent.Callable;

final class bj implements Callable<Void> {
  bj(bb helper, String className, String methodName, Google3NanoAfmaSignals.AFMASignals signals,
      int sessionMode, int id) {
  }

  @Override
  public Void call() {
    return null;
  }
}
