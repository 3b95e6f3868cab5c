// Stand-in for the ad SDK's initializer. Ads are a service that is not rebuilt here: starting it
// contacts nothing and reports completion at once, with no status.
package b.b.b.a.f.a;

import android.content.Context;

import b.b.b.a.a.u.c;

public class te2 {

    private static final te2 INSTANCE = new te2();

    public static te2 b() {

        return INSTANCE;
    }

    public void a(Context context, String appId, c listener) {

        listener.a(null);
    }
}
