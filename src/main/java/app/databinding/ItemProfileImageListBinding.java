// Binding for res/layout/item_profile_image_list.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/item_profile_image_list_0". One field per view id of the layout.
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.R;
import de.hdodenhof.circleimageview.CircleImageView;

public class ItemProfileImageListBinding extends ViewDataBinding {
    /**
     * Must be a CircleImageView; selected, beside it, accepts any ImageView.
     */
    public final CircleImageView profileImage;
    public final ImageView selected;

    /**
     * Both fields are null when the inflated tree lacks their ids, and nothing in this constructor
     * fails in that case.
     */
    public ItemProfileImageListBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable local fields, so no data variables are watched for this layout.
        super(bindingComponent, root, 0);
        this.profileImage = root.findViewById(R.id.profile_image);
        this.selected = root.findViewById(R.id.selected);
    }
}
