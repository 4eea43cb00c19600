// Stand-in for the ad library's signal collector base: the recorded touches and counters that au
// reads, and the two signal methods au implements.
package com.google.android.gms.b;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.google.ads.afma.nano.Google3NanoAfmaSignals;

import java.util.LinkedList;

public abstract class x {
  protected MotionEvent a;
  protected LinkedList<MotionEvent> b = new LinkedList<MotionEvent>();
  protected long c;
  protected long d;
  protected long e;
  protected long f;
  protected long g;
  protected DisplayMetrics h;

  protected x(Context context) {
  }

  protected abstract Google3NanoAfmaSignals.AFMASignals b(Context context);

  protected abstract Google3NanoAfmaSignals.AFMASignals c(Context context);
}
