/*
 * Fills AFMASignals messages by running a batch of collection tasks on one shared helper and its
 * executor. The helper is built once, under a double-checked lock: nine methods are registered
 * taking a Context, one taking a MotionEvent and DisplayMetrics, and five taking no arguments.
 * b(Context) runs the full task set. c(Context) first copies touch values and inherited counters,
 * then runs a smaller set. Both wrap their work between helper.k() and helper.l(). A static
 * seconds timestamp, set once by a(Context, boolean), is passed to every bn task.
 */
package com.google.android.gms.b;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;

import com.google.ads.afma.nano.Google3NanoAfmaSignals;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class au extends x {
  private static final String j = au.class.getSimpleName();
  /**
   * Seconds since the epoch from the first a(Context, boolean) call. It stays 0 if signals are
   * built before that call.
   */
  private static long m = 0;

  private static boolean n = false;
  /**
   * Volatile, so the unlocked check in b(Context, boolean) only ever sees a helper after all its
   * registrations are done.
   */
  private static volatile bb o;
  /**
   * Overwritten on every touch extraction with whatever the helper returns at that moment.
   */
  private static Method k;
  private static Object p;

  private String l;
  protected boolean i;

  static {
    m = 0L;
    o = null;
    p = new Object();
  }

  protected au(Context context, String afmaVersion) {
    super(context);
    this.i = false;
    this.l = afmaVersion;
  }

  protected au(Context context, String afmaVersion, boolean debugEnabled) {
    super(context);
    this.i = debugEnabled;
    this.l = afmaVersion;
  }

  // Invokes the reflected touch method and returns its list of touch values.
  private static List a(bb helper, MotionEvent event, DisplayMetrics metrics)
      throws ba {
    // A null method or null event becomes a ba exception, which callers catch. invoke with a null
    // receiver requires the looked-up method to be static.
    k = helper.a("", "");
    if (k == null || event == null) throw new ba();

    try {
      // Callers read this list as Long values at indices 0 to 4, so fewer entries would throw
      // outside the ba handling.
      return (ArrayList) k.invoke(null, event, metrics);
    } catch (IllegalAccessException e2) {
      throw new ba(e2);
    } catch (InvocationTargetException e3) {
      throw new ba(e3);
    }
  }

  protected static synchronized void a(Context context, boolean debugEnabled) {
    if (!n) {
      // Milliseconds divided by 1000 with truncation, so 5,999 ms gives 5.
      m = Calendar.getInstance().getTime().getTime() / 1000L;

      o = b(context, debugEnabled);
      n = true;
    }
  }

  // Runs the tasks on the helper's executor, bounded by the configured timeout.
  protected static void a(List tasks) {
    if (o != null) {
      ExecutorService e = o.b();
      if (e != null && !tasks.isEmpty())
        try {
          // invokeAll waits until every task is done or the timeout from eh.aj runs out,
          // cancelling any task still running. The signal may therefore come back partly filled.
          e.invokeAll(tasks, (Long) com.google.android.gms.ads.internal.zzu.zzct().a(eh.aj), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e1) {
          // The interrupt is only logged and not rethrown, so the caller still returns whatever
          // signal it has.
          Log.d(j, String.format("class methods got exception: %s", new Object[]{bd.a(e1)}));
        }
    }
  }

  // Lazily builds the shared helper and registers its reflected methods once.
  private static bb b(Context context, boolean debugEnabled) {
    if (o == null) {
      synchronized (p) {
        if (o == null) {
          bb helper = bb.a(context, "", "", debugEnabled);
          List parameterTypes = Collections.singletonList(Context.class);
          helper.a("", "", parameterTypes);
          helper.a("", "", parameterTypes);
          helper.a("", "", parameterTypes);
          helper.a("", "", parameterTypes);
          helper.a("", "", parameterTypes);
          helper.a("", "", parameterTypes);
          helper.a("", "", parameterTypes);
          helper.a("", "", parameterTypes);
          helper.a("", "", parameterTypes);
          List touchParameterTypes = Arrays.asList(MotionEvent.class,
            DisplayMetrics.class);

          helper.a("", "", touchParameterTypes);

          parameterTypes = Collections.emptyList();
          helper.a("", "", parameterTypes);
          helper.a("", "", parameterTypes);
          helper.a("", "", parameterTypes);
          helper.a("", "", parameterTypes);
          helper.a("", "", parameterTypes);
          // Published only after every registration, so no thread uses a half-built helper.
          o = helper;
        }
      }
    }
    return o;
  }

  protected void a(bb helper, Google3NanoAfmaSignals.AFMASignals signals) {
    // Without an executor, no tasks are built at all.
    if (helper.b() != null)
      a(b(helper, signals));
  }

  @Override
  protected final Google3NanoAfmaSignals.AFMASignals b(Context c) {
    Google3NanoAfmaSignals.AFMASignals signal = new Google3NanoAfmaSignals.AFMASignals();
    // An empty or null version leaves the field unset.
    if (!TextUtils.isEmpty(l)) signal.afmaVersion = l;
    bb helper = b(c, i);
    helper.k();
    a(helper, signal);
    helper.l();
    return signal;
  }

  protected List b(bb helper, Google3NanoAfmaSignals.AFMASignals a) {
    // Read once, so every task in the batch gets the same session mode.
    int sessionMode = helper.m();
    List tasks = new ArrayList();
    tasks.add(new bg(helper, "", "", a, sessionMode,
        27));
    tasks.add(new bn(helper, "", "", a, m,
        sessionMode, 25));
    tasks.add(new br(helper, "", "", a, sessionMode,
        1));
    tasks.add(new bs(helper, "", "", a, sessionMode,
        31));
    tasks.add(new bt(helper, "", "", a, sessionMode,
        33));
    tasks.add(new bf(helper, "", "", a, sessionMode,
        29));
    tasks.add(new bl(helper, "", "", a, sessionMode,
        5));
    tasks.add(new bq(helper, "", "", a, sessionMode,
        12));
    tasks.add(new be(helper, "", "", a, sessionMode,
        3));
    tasks.add(new bk(helper, "", "", a, sessionMode,
        34));
    tasks.add(new bj(helper, "", "", a, sessionMode,
        35));
    // Optional tasks are gated by eh.al and eh.an, which differ from the flags that c(Context)
    // uses.
    if ((Boolean) com.google.android.gms.ads.internal.zzu.zzct().a(eh.al)) {
      tasks.add(new bm(helper, "", "", a, sessionMode,
          44));
    }
    if ((Boolean) com.google.android.gms.ads.internal.zzu.zzct().a(eh.an)) {
      tasks.add(new bp(helper, "", "", a, sessionMode,
          22));
    }
    return tasks;
  }

  @Override
  protected Google3NanoAfmaSignals.AFMASignals c(Context c) {
    Google3NanoAfmaSignals.AFMASignals signal = new Google3NanoAfmaSignals.AFMASignals();
    if (!TextUtils.isEmpty(l)) signal.afmaVersion = l;
    bb helper = b(c, i);
    helper.k();
    try {
      // a and h are the inherited current event and display metrics. A ba failure leaves all five
      // touch fields unset.
      List infos = a(helper, a, h);
      signal.tcxSignal = (Long) infos.get(0);
      signal.tcySignal = (Long) infos.get(1);
      // Negative values are skipped, leaving the field at its default.
      if ((Long) infos.get(2) >= 0) signal.tctSignal =
        (Long) infos.get(2);
      signal.tcpSignal = (Long) infos.get(3);
      signal.tcdSignal = (Long) infos.get(4);
    } catch (ba ignored) {
    }
    // Each inherited counter is copied only when positive, so zero leaves its field unset.
    if (this.c > 0) signal.tcdnSignal = this.c;
    if (d > 0) signal.tcmSignal = d;
    if (e > 0) signal.tcuSignal = e;
    if (f > 0) signal.tccSignal = f;
    if (g > 0) signal.stkDepthSignal = g;
    try {
      // All recorded touches except the latest one.
      int count = b.size() - 1;
      // Two recorded touches give one entry. One or none gives no array.
      if (count > 0) {
        signal.previousTouches = new Google3NanoAfmaSignals.AFMASignals.TouchInfo[count];
        for (int i = 0; i < count; i++) {
          List infos =
            a(helper, (MotionEvent) b.get(i),
              h);
          Google3NanoAfmaSignals.AFMASignals.TouchInfo info = new Google3NanoAfmaSignals.AFMASignals.TouchInfo();
          info.tcxSignal = (Long) infos.get(0);
          info.tcySignal = (Long) infos.get(1);
          signal.previousTouches[i] = info;
        }
      }
    } catch (ba ignored1) {
      // A failure on any touch discards the whole array, including entries already filled.
      signal.previousTouches = null;
    }
    List tasks = new ArrayList();
    // With no executor the list stays empty, and a(tasks) returns without running anything.
    if (helper.b() != null) {
      int sessionMode = helper.m();
      tasks.add(new br(helper, "", "", signal, sessionMode,
          1));
      tasks.add(new bn(helper, "", "", signal,
          m, sessionMode, 25));
      // eh.am and eh.ao gate the touch-path versions of the bm and bp tasks.
      if ((Boolean) com.google.android.gms.ads.internal.zzu.zzct().a(eh.am)) {
        tasks.add(new bm(helper, "", "", signal,
            sessionMode, 44));
      }
      tasks.add(new be(helper, "", "", signal, sessionMode,
          3));
      if ((Boolean) com.google.android.gms.ads.internal.zzu.zzct().a(eh.ao)) {
        tasks.add(new bp(helper, "", "", signal, sessionMode,
            22));
      }
    }
    a(tasks);
    helper.l();
    return signal;
  }
}
