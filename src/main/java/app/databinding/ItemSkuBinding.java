// Binding for res/layout/item_sku.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/item_sku_0". One field per view id of the layout.
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.R;

public class ItemSkuBinding extends ViewDataBinding {
    /**
     * Its class comes from androidx.constraintlayout; any other container type under this id
     * throws ClassCastException here.
     */
    public final ConstraintLayout container;
    public final ImageView skuIcon;
    public final TextView skuTitle;
    public final TextView skuPrice;
    public final TextView skuPromotion;

    /**
     * Finds the container, the icon and three TextViews once; skuPrice and skuPromotion are
     * separate views, so each can be filled or hidden on its own.
     */
    public ItemSkuBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.container = root.findViewById(R.id.container);
        this.skuIcon = root.findViewById(R.id.sku_icon);
        this.skuTitle = root.findViewById(R.id.sku_title);
        this.skuPrice = root.findViewById(R.id.sku_price);
        // If the sku_promotion id is missing, the field is simply null; this constructor neither
        // fills nor hides it.
        this.skuPromotion = root.findViewById(R.id.sku_promotion);
    }
}
