// Binding for res/layout/activity_language_point.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/activity_language_point_0". One field per view id of the layout.
package com.solnetro.randomtalk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.solnetro.randomtalk.R;

public class ActivityLanguagePointBinding extends ViewDataBinding {
    public final Button backButton;
    public final LinearLayout oneDayLayout;
    public final TextView oneDayDaysText;
    public final TextView oneDayTotalCostText;
    public final TextView oneDayPerDayText;
    public final LinearLayout sevenDayLayout;
    public final TextView sevenDayDaysText;
    public final TextView sevenDayTotalCostText;
    public final TextView sevenDayPerDayText;

    public ActivityLanguagePointBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.backButton = root.findViewById(R.id.back_button);
        this.oneDayLayout = root.findViewById(R.id.one_day_layout);
        this.oneDayDaysText = root.findViewById(R.id.one_day_days_text);
        this.oneDayTotalCostText = root.findViewById(R.id.one_day_total_cost_text);
        this.oneDayPerDayText = root.findViewById(R.id.one_day_per_day_text);
        this.sevenDayLayout = root.findViewById(R.id.seven_day_layout);
        this.sevenDayDaysText = root.findViewById(R.id.seven_day_days_text);
        this.sevenDayTotalCostText = root.findViewById(R.id.seven_day_total_cost_text);
        this.sevenDayPerDayText = root.findViewById(R.id.seven_day_per_day_text);
    }
}
