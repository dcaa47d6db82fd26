// Replacement for androidx.viewbinding's ViewBinding: a generated binding class hands out its root
// view (the app's binding classes and colorpickerview's implement it).
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
