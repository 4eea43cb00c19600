// Stand-in for the ad library's flag list: each flag holds its default value (the task timeout in
// milliseconds, and the optional signals switched off).
package com.google.android.gms.b;

public final class eh {
  public static final eh aj = new eh(Long.valueOf(2000L));
  public static final eh al = new eh(Boolean.FALSE);
  public static final eh am = new eh(Boolean.FALSE);
  public static final eh an = new eh(Boolean.FALSE);
  public static final eh ao = new eh(Boolean.FALSE);

  public final Object a;

  private eh(Object defaultValue) {
    a = defaultValue;
  }
}
