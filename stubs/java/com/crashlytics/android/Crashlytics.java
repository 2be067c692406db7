// Stand-in for the crash-reporting Crashlytics kit: handed to Fabric.with, does nothing.
package com.crashlytics.android;

public class Crashlytics {
}
