/*
 * Stand-in for a minified third-party Huawei verifier workaround (i.p.a.a.a); not the real
 * library. The workaround only matters on old Huawei firmware, so here it does nothing.
 */
package i.p.a.a;

import android.app.Application;

public final class a_2 {
    private a_2() {
    }

    public static void a(Application application) {
    }
}
