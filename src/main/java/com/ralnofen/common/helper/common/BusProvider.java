/*
 * Creates three process-wide Otto buses once, in a static initializer, and returns the same
 * instances on every call; getLocalBus and getBus hand out one shared bus, so posts on either
 * reach subscribers of both.
 */
package com.ralnofen.common.helper.common;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class BusProvider {

  private static final Bus mainBus;
  private static final Bus localBus;
  private static final Bus pageBus;

  static {
    mainBus = new Bus(ThreadEnforcer.MAIN);
    localBus = new Bus();
    pageBus = new Bus(ThreadEnforcer.MAIN);
  }

  public static Bus getMainBus() {
    return mainBus;
  }

  public static Bus getLocalBus() {
    return localBus;
  }

  /**
   * Same as getLocalBus: its users subscribe to events posted there (NotificationUpdate).
   */
  public static Bus getBus() {
    return localBus;
  }
}
