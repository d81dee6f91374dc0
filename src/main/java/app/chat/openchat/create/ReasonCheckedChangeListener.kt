/*
 * Shows the free-text reason field only while reason_etc is checked, hiding it for any other
 * selection or when the group is cleared.
 */
package app.chat.openchat.create

import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import com.solnetro.base.R

internal class ReasonCheckedChangeListener(private val reasonDirectInput: EditText) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        reasonDirectInput.visibility = if (checkedId == R.id.reason_etc) View.VISIBLE else View.GONE
    }
}
