// Stand-in for androidx.databinding:viewbinding, which no registry here serves: only the member
// that the app's databinding classes use.
package androidx.viewbinding;

import android.view.View;

/** A generated binding: it holds a layout's root view. */
public interface ViewBinding {
    View getRoot();
}
