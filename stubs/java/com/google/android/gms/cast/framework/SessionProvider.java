// Stand-in for the cast protocol's SessionProvider: an extra session type; the app adds none.
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
