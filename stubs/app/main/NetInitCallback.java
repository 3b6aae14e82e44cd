// Stand-in for the outside network SDK's init-done callback (nothing is called on it).
package app.main;

import android.app.Application;

public class NetInitCallback {
    public NetInitCallback(Application application) {
    }
}
