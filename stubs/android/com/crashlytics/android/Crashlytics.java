/*
 * Stand-in for Crashlytics (com.crashlytics.android), which no registry serves. The app only
 * creates it and hands it to Fabric.with(); it reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
