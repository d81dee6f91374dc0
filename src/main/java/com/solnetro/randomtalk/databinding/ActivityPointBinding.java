// Binding for res/layout/activity_point.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/activity_point_0". One field per view id of the layout.
package com.solnetro.randomtalk.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.solnetro.randomtalk.R;

/**
 * Keeps direct references to the layout's views, each found once when the binding is built, so
 * callers read a field instead of searching the view tree again.
 */
public class ActivityPointBinding extends ViewDataBinding {
    public final Toolbar toolbar;
    public final TextView pointText;
    public final TextView event;
    public final LinearLayout purchaseWrapper;
    public final RecyclerView list;
    public final TextView freePointVideo1;
    public final TextView freePointInstall1;
    public final TextView freePointInstall2;

    /**
     * Each lookup searches root and all its descendants: an id absent from the inflated layout
     * leaves that field null, and a view of another class under that id throws ClassCastException
     * here, so layout and field types must change together.
     */
    public ActivityPointBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable local fields for the base class to track.
        super(bindingComponent, root, 0);
        this.toolbar = root.findViewById(R.id.toolbar);
        this.pointText = root.findViewById(R.id.point_text);
        this.event = root.findViewById(R.id.event);
        this.purchaseWrapper = root.findViewById(R.id.purchase_wrapper);
        this.list = root.findViewById(R.id.list);
        this.freePointVideo1 = root.findViewById(R.id.free_point_video_1);
        this.freePointInstall1 = root.findViewById(R.id.free_point_install_1);
        this.freePointInstall2 = root.findViewById(R.id.free_point_install_2);
    }
}
