// Stand-in for the ad library's reflection helper: it holds no methods and no executor, so au
// runs no tasks.
package com.google.android.gms.b;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ExecutorService;

final class bb {
  static bb a(Context context, String key, String data, boolean debugEnabled) {
    return new bb();
  }

  Method a(String className, String methodName) {
    return null;
  }

  boolean a(String className, String methodName, List<Class<?>> parameterTypes) {
    return false;
  }

  ExecutorService b() {
    return null;
  }

  void k() {
  }

  void l() {
  }

  int m() {
    return 0;
  }
}
