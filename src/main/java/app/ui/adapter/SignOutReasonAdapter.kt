/*
 * Shows six sign-out reasons built from string resources in the constructor, and colors the row
 * whose type matches the selected reason blue while the others stay gray. A tap only reports the
 * reason to the listener. The adapter never changes the selection itself, so the caller must pass
 * the choice back through setSelectedReason to repaint the rows.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.BaseApplication
import app.R
import app.databinding.BaseStringItemBinding
import app.util.setOnThrottledClick
import app.viewholder.BaseViewHolder
import com.solnetro.base.model.SignOutReason

/**
 * 회원탈퇴 사유 Adapter
 *
 * @property selectedReason SignOutReason?
 * @property onReasonClick Function1<SignOutReason, Unit>?
 * @property reasons MutableList<SignOutReason>
 */
class SignOutReasonAdapter(context: Context) :
    RecyclerView.Adapter<BaseViewHolder<*>>() {

    /**
     * Matched by type, not by instance, so any SignOutReason with the same type highlights that
     * row; null leaves every row gray.
     */
    private var selectedReason: SignOutReason? = null
    private var onReasonClick: ((SignOutReason) -> Unit)? = null
    private var reasons: MutableList<SignOutReason> = mutableListOf()

    init {
        initReasons(context)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        // The cast relies on onCreateViewHolder always inflating base_string_item.
        val binding = holder.binding as BaseStringItemBinding
        val reason = reasons[position]
        binding.text.text = reason.reasonString

        // Example: with a type 3 reason selected, only the row whose type is 3 gets blue_500; with
        // nothing selected, every row gets gray_900.
        val textColor = selectedReason?.let {
            if (reason.type == it.type) {
                ContextCompat.getColor(BaseApplication.context, R.color.blue_500)
            } else ContextCompat.getColor(BaseApplication.context, R.color.gray_900)
        } ?: ContextCompat.getColor(BaseApplication.context, R.color.gray_900)

        binding.text.setTextColor(textColor)

        // The listener field is read when the tap happens, so a listener set after binding still
        // receives it.
        binding.container.setOnThrottledClick {
            onReasonClick?.invoke(reason)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.base_string_item, parent, false)
        return BaseViewHolder<ViewDataBinding>(view)
    }

    override fun getItemCount(): Int = reasons.size

    private fun initReasons(context: Context) {
        reasons = mutableListOf()
        reasons.add(SignOutReason(1, context.getString(R.string.sign_out_reason_1)))
        reasons.add(SignOutReason(2, context.getString(R.string.sign_out_reason_2)))
        reasons.add(SignOutReason(3, context.getString(R.string.sign_out_reason_3)))
        reasons.add(SignOutReason(4, context.getString(R.string.sign_out_reason_4)))
        reasons.add(SignOutReason(5, context.getString(R.string.sign_out_reason_5)))
        // Insertion order fixes the row positions; the last row uses the ETC_TYPE constant rather
        // than a literal number.
        reasons.add(SignOutReason(SignOutReason.ETC_TYPE, context.getString(R.string.sign_out_reason_6)))
        notifyDataSetChanged()
    }

    fun setSelectedReason(selectReason: SignOutReason) {
        selectedReason = selectReason
        notifyDataSetChanged()
    }

    fun setOnReasonClick(listener: ((SignOutReason) -> Unit)?) {
        onReasonClick = listener
    }

}
