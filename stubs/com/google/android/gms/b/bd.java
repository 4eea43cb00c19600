// Stand-in for the ad library's log helper: an exception as text.
package com.google.android.gms.b;

import android.util.Log;

final class bd {
  static String a(Throwable t) {
    return Log.getStackTraceString(t);
  }
}
