/*
 * Answers each filter test by handing the object to NetworkSdk.cancel and returning that call's
 * result.
 */
package com.ralnofen.common.filter;

import com.ralnofen.sdk.network.NetworkSdk;

public class NetworkObjectFilter implements ObjectFilter {
  @Override
  public boolean accepts(Object object) {
    return NetworkSdk.cancel(object);
  }
}
