/* Stand-in for androidx.viewbinding (not on Maven Central); not the real library. */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
