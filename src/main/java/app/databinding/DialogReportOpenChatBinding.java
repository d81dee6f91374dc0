// Binding for res/layout/dialog_report_open_chat.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/dialog_report_open_chat_0". One field per view id of the layout.
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.R;

/**
 * Binds a RadioGroup, six RadioButtons and a free-text EditText, all looked up directly from root.
 */
public class DialogReportOpenChatBinding extends ViewDataBinding {
    /**
     * RadioGroup reports its checked child by view id, so callers can compare
     * getCheckedRadioButtonId() with R.id.reason_ad and the other ids below.
     */
    public final RadioGroup reasons;
    /**
     * Each button is found from root independently of reasons, so these fields are set whether or
     * not the buttons sit inside the group.
     */
    public final RadioButton reasonAd;
    public final RadioButton reasonPrivacy;
    public final RadioButton reasonInsults;
    public final RadioButton reasonSexual;
    public final RadioButton reasonIllegal;
    public final RadioButton reasonEtc;
    public final EditText reasonDirectInput;

    public DialogReportOpenChatBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.reasons = root.findViewById(R.id.reasons);
        this.reasonAd = root.findViewById(R.id.reason_ad);
        this.reasonPrivacy = root.findViewById(R.id.reason_privacy);
        this.reasonInsults = root.findViewById(R.id.reason_insults);
        this.reasonSexual = root.findViewById(R.id.reason_sexual);
        this.reasonIllegal = root.findViewById(R.id.reason_illegal);
        this.reasonEtc = root.findViewById(R.id.reason_etc);
        // Nothing here links reason_etc to this input; enabling or reading it for that choice is
        // up to the caller.
        this.reasonDirectInput = root.findViewById(R.id.reason_direct_input);
    }
}
