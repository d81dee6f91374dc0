// A small stand-in for the data binding runtime (androidx.databinding:databinding-runtime), which
// is not served. Same shape as the runtime's DataBinderMapper: the project's DataBinderMapperImpl
// classes extend it and DataBindingUtil asks them for a layout's binding.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    /** The binding for the root view of layoutId, or null when this mapper does not know it. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View view,
            int layoutId);

    /** The binding for a layout with several root views (merge layouts), or null. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
            int layoutId);

    /** The layout id for a root tag of the form "layout/<name>_0", or 0 when unknown. */
    public abstract int getLayoutId(String tag);

    /** The name of a BR field id, or null. */
    public abstract String convertBrIdToString(int id);

    /** Mappers of other modules that this one relies on. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
