// Stand-in for the ad library's mixing step: a transform over its two byte arrays.
package com.google.android.gms.b;

interface i {
  void a(byte[] input, byte[] output);
}
