// Stand-in for the ad library's signal failure: thrown when a touch method cannot be called.
package com.google.android.gms.b;

final class ba extends Exception {
  ba() {
  }

  ba(Throwable cause) {
    super(cause);
  }
}
