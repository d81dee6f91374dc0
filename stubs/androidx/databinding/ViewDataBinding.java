// A small stand-in for the data binding runtime (androidx.databinding:databinding-runtime), which
// is not served. It keeps what the project's bindings use: the root view, unbind(), and the link
// from a root view back to its binding (DataBindingUtil.getBinding). The project's layouts declare
// no variables or expressions, so there is nothing to observe or re-bind.
package androidx.databinding;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding {
    // Root view -> its binding; weak so a dropped view frees its binding. The runtime keeps the
    // same link in a view tag.
    private static final Map<View, ViewDataBinding> BINDINGS = new WeakHashMap<>();

    private final View mRoot;

    // Same parameters as the runtime's constructor; without variables neither the component nor
    // the count of observed fields is needed.
    protected ViewDataBinding(DataBindingComponent component, View root,
            int localFieldCount) {
        // No thread check is made here; the runtime's constructor throws IllegalStateException
        // when the current thread has no Looper.
        mRoot = root;
        if (root != null) {
            synchronized (BINDINGS) {
                BINDINGS.put(root, this);
            }
        }
    }

    /** The outermost view of the bound layout. */
    public View getRoot() {
        return mRoot;
    }

    /**
     * Releases the binding's listeners. These bindings register none, so only the root's link back
     * to the binding remains, and it stays (as in the runtime) until the view is gone.
     */
    public void unbind() {
    }

    static ViewDataBinding getBinding(View root) {
        if (root == null) {
            return null;
        }
        synchronized (BINDINGS) {
            return BINDINGS.get(root);
        }
    }
}
