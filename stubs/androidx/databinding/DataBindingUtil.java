// A small stand-in for the data binding runtime (androidx.databinding:databinding-runtime), which
// is not served. Like the runtime it finds a layout's binding through the project's own
// DataBinderMapperImpl classes: a data-bound layout's root carries the tag "layout/<name>_0", and
// the mapper that lists the layout builds the binding. The mappers are loaded by name, so this
// file does not depend on app code.
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Mappers are gathered into one merged mapper on the first lookup; the runtime creates its
 * generated mapper once, when this class loads.
 */
public class DataBindingUtil {
    // The project's mappers: the app package's own (com.solnetro.randomtalk) first, then the base
    // module's (app); each mapper's dependencies are added after it.
    private static final String[] MAPPER_CLASSES = {
            "com.solnetro.randomtalk.DataBinderMapperImpl",
            "app.DataBinderMapperImpl",
    };

    private static DataBinderMapper sMapper;
    // No binding adapters are used, so bindings get no component.
    private static final DataBindingComponent sDefaultComponent = null;

    private DataBindingUtil() {
    }

    /** Inflates layoutId and returns its binding (the root must carry the layout's tag). */
    public static <T extends ViewDataBinding> T inflate(@NonNull LayoutInflater inflater,
            int layoutId, @Nullable ViewGroup parent, boolean attachToParent) {
        final boolean useChildren = parent != null && attachToParent;
        final int startChildren = useChildren ? parent.getChildCount() : 0;
        final View view = inflater.inflate(layoutId, parent, attachToParent);
        if (useChildren) {
            // The inflated root is the child added to parent, not parent itself.
            return bind(sDefaultComponent, parent.getChildAt(startChildren), layoutId);
        }
        return bind(sDefaultComponent, view, layoutId);
    }

    /** Returns the binding of an inflated data-bound root view, creating it on first use. */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(@NonNull View root) {
        T binding = getBinding(root);
        if (binding != null) {
            return binding;
        }
        Object tagObj = root.getTag();
        if (!(tagObj instanceof String)) {
            throw new IllegalArgumentException("View is not a binding layout");
        }
        int layoutId = mapper().getLayoutId((String) tagObj);
        if (layoutId == 0) {
            throw new IllegalArgumentException("View is not a binding layout. Tag: " + tagObj);
        }
        return (T) mapper().getDataBinder(sDefaultComponent, root, layoutId);
    }

    /** The binding already made for this root view, or null (e.g. after a plain inflate). */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T getBinding(@NonNull View view) {
        return (T) ViewDataBinding.getBinding(view);
    }

    /** Sets the activity's content to layoutId and returns the binding of its root. */
    public static <T extends ViewDataBinding> T setContentView(@NonNull Activity activity,
            int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Only the last child of the content view is bound; when there are several children, the
        // runtime binds them all as one View[].
        return bind(sDefaultComponent, content.getChildAt(content.getChildCount() - 1), layoutId);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root,
            int layoutId) {
        return (T) mapper().getDataBinder(component, root, layoutId);
    }

    private static synchronized DataBinderMapper mapper() {
        if (sMapper == null) {
            MergedMapper merged = new MergedMapper();
            for (String name : MAPPER_CLASSES) {
                try {
                    Object mapper = Class.forName(name).getDeclaredConstructor().newInstance();
                    merged.add((DataBinderMapper) mapper);
                } catch (ClassNotFoundException e) {
                    // That mapper is not in this build; the other one still answers.
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create " + name, e);
                }
            }
            sMapper = merged;
        }
        return sMapper;
    }

    /** Asks each mapper in turn, as the runtime's MergedDataBinderMapper does. */
    private static final class MergedMapper extends DataBinderMapper {
        private final List<DataBinderMapper> mappers = new ArrayList<>();

        void add(DataBinderMapper mapper) {
            for (DataBinderMapper existing : mappers) {
                if (existing.getClass() == mapper.getClass()) {
                    return;
                }
            }
            mappers.add(mapper);
            for (DataBinderMapper dependency : mapper.collectDependencies()) {
                add(dependency);
            }
        }

        @Override
        public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
                int layoutId) {
            // When no mapper answers, the result is null at once; the runtime's merged mapper
            // first loads the mappers of installed dynamic features and then asks again.
            for (DataBinderMapper mapper : mappers) {
                ViewDataBinding result = mapper.getDataBinder(component, view, layoutId);
                if (result != null) {
                    return result;
                }
            }
            return null;
        }

        @Override
        public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
                int layoutId) {
            for (DataBinderMapper mapper : mappers) {
                ViewDataBinding result = mapper.getDataBinder(component, views, layoutId);
                if (result != null) {
                    return result;
                }
            }
            return null;
        }

        @Override
        public int getLayoutId(String tag) {
            for (DataBinderMapper mapper : mappers) {
                int layoutId = mapper.getLayoutId(tag);
                if (layoutId != 0) {
                    return layoutId;
                }
            }
            return 0;
        }

        @Override
        public String convertBrIdToString(int id) {
            for (DataBinderMapper mapper : mappers) {
                String result = mapper.convertBrIdToString(id);
                if (result != null) {
                    return result;
                }
            }
            return null;
        }
    }
}
