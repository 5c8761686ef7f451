/*
 * map() has an empty body, so calling it registers no routes.
 */
package com.github.mzule.activityrouter.router;

public final class RouterMapping_GsLogin {
  public static final void map() {
  }
}
