// Stand-in for the multidex support library's MultiDexApplication: an Application that installs
// multidex in attachBaseContext (nothing to install on this host).
package android.support.multidex;

import android.app.Application;
import android.content.Context;

public class MultiDexApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
