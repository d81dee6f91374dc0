// Binding for res/layout/base_dialog.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/base_dialog_0". One field per view id of the layout.
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.R;

/**
 * Exposes every part of the dialog layout, from icon and title down to the two text buttons, so
 * dialog code can fill or hide each part through these fields.
 */
public class BaseDialogBinding extends ViewDataBinding {
    public final ImageView icon;
    /**
     * Spaces come from two packages that share the simple name Space, so each is written fully
     * qualified. The layout element for each id must match the class declared here.
     */
    public final android.widget.Space imageTitleGap;
    public final TextView title;
    public final TextView subMessage;
    public final FrameLayout contentPanel;
    /**
     * Both scroll indicators are held as plain View, which accepts any view class for those ids.
     */
    public final View scrollIndicatorUp;
    public final NestedScrollView scrollView;
    public final TextView message;
    public final View scrollIndicatorDown;
    /**
     * Only this spacer is the androidx.legacy Space; a framework Space under textSpacerNoMessage
     * would throw ClassCastException at construction.
     */
    public final androidx.legacy.widget.Space textSpacerNoMessage;
    public final android.widget.Space imageCustomGap;
    public final FrameLayout customPanel;
    public final FrameLayout custom;
    public final LinearLayout buttonPanel;
    public final TextView negative;
    public final android.widget.Space buttonGap;
    public final TextView positive;

    /**
     * Zero observable fields are tracked, and all seventeen lookups run against root and its
     * descendants.
     */
    public BaseDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.icon = root.findViewById(R.id.icon);
        this.imageTitleGap = root.findViewById(R.id.image_title_gap);
        this.title = root.findViewById(R.id.title);
        this.subMessage = root.findViewById(R.id.sub_message);
        // The ids in this group are camelCase (contentPanel, scrollView, buttonPanel), unlike the
        // snake_case ids around them, so the R.id names must be written exactly as shown.
        this.contentPanel = root.findViewById(R.id.contentPanel);
        this.scrollIndicatorUp = root.findViewById(R.id.scrollIndicatorUp);
        this.scrollView = root.findViewById(R.id.scrollView);
        this.message = root.findViewById(R.id.message);
        this.scrollIndicatorDown = root.findViewById(R.id.scrollIndicatorDown);
        this.textSpacerNoMessage = root.findViewById(R.id.textSpacerNoMessage);
        this.imageCustomGap = root.findViewById(R.id.image_custom_gap);
        this.customPanel = root.findViewById(R.id.customPanel);
        this.custom = root.findViewById(R.id.custom);
        this.buttonPanel = root.findViewById(R.id.buttonPanel);
        this.negative = root.findViewById(R.id.negative);
        this.buttonGap = root.findViewById(R.id.button_gap);
        this.positive = root.findViewById(R.id.positive);
    }
}
