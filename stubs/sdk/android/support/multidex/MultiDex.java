// Stand-in for the multidex support library (android.support.multidex.MultiDex): on this host all
// classes are on one class path, so there are no secondary dex files to install.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    /**
     * Nothing to load here: the JVM already sees every class.
     */
    public static void install(Context context) {
    }
}
