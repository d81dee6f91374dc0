// Binding for res/layout/fragment_select_partner.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/fragment_select_partner_0". One field per view id of the layout.
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.R;

/**
 * Holds eighteen views: a back button, language and points labels, three parallel option groups
 * and a confirm button.
 */
public class FragmentSelectPartnerBinding extends ViewDataBinding {
    public final Button btnBack;
    public final TextView txtSelectedLanguage;
    public final TextView tvMyPoints;
    /**
     * Each option group has the same four parts: a LinearLayout, an ImageView and two TextViews.
     * The male group uses first_option_image, the anyone group second_option_image and the female
     * group third_option_image, so code that walks the groups must keep this pairing.
     */
    public final LinearLayout maleLayout;
    public final ImageView firstOptionImage;
    public final TextView tvMale;
    public final TextView maleText;
    public final LinearLayout anyoneLayout;
    public final ImageView secondOptionImage;
    public final TextView tvAnyone;
    public final TextView anyoneText;
    public final LinearLayout femaleLayout;
    public final ImageView thirdOptionImage;
    public final TextView tvFemale;
    public final TextView femaleText;
    /**
     * tvPoints and tvPointsViaPayLater are separate views from tvMyPoints above, and the binding
     * sets no text on any of them.
     */
    public final TextView tvPoints;
    public final TextView tvPointsViaPayLater;
    public final Button btnConfirm;

    /**
     * Eighteen independent lookups under root. Any missing id gives a null field, and a class
     * mismatch, such as a TextView under btn_confirm, throws ClassCastException here.
     */
    public FragmentSelectPartnerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The fields are final, so every new field needs exactly one assignment in this
        // constructor or the class will not compile.
        this.btnBack = root.findViewById(R.id.btn_back);
        this.txtSelectedLanguage = root.findViewById(R.id.txt_selected_language);
        this.tvMyPoints = root.findViewById(R.id.tv_my_points);
        this.maleLayout = root.findViewById(R.id.male_layout);
        this.firstOptionImage = root.findViewById(R.id.first_option_image);
        this.tvMale = root.findViewById(R.id.tv_male);
        this.maleText = root.findViewById(R.id.male_text);
        this.anyoneLayout = root.findViewById(R.id.anyone_layout);
        this.secondOptionImage = root.findViewById(R.id.second_option_image);
        this.tvAnyone = root.findViewById(R.id.tv_anyone);
        this.anyoneText = root.findViewById(R.id.anyone_text);
        this.femaleLayout = root.findViewById(R.id.female_layout);
        this.thirdOptionImage = root.findViewById(R.id.third_option_image);
        this.tvFemale = root.findViewById(R.id.tv_female);
        this.femaleText = root.findViewById(R.id.female_text);
        this.tvPoints = root.findViewById(R.id.tv_points);
        this.tvPointsViaPayLater = root.findViewById(R.id.tv_points_via_pay_later);
        this.btnConfirm = root.findViewById(R.id.btn_confirm);
    }
}
