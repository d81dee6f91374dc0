/*
 * Lists in-app products from the billing library's SkuDetails. Each row shows a shortened title,
 * the price text, a star icon picked by row position and an optional "+N" bonus badge.
 * setSkuDetails and setStarPlus fill two separate lists that are matched only by index, and each
 * setter redraws all rows. A tap hands that row's SkuDetails to the constructor callback.
 */
package app.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.util.setOnThrottledClick
import app.util.setVisible
import com.anjlab.android.iab.v3.SkuDetails

class SkuAdapter(
    private val onItemClick: ((SkuDetails) -> Unit)?,
    activity: Activity
) : RecyclerView.Adapter<SkuAdapter.SkuViewHolder>() {
    private var skuList: List<SkuDetails> = emptyList()
    private var starPlusList: List<Int>? = emptyList()

    /**
     * Icons follow row position, not product data: positions 0 to 5 get stars 1 to 6, and any
     * later position, such as 7, falls back to star 1.
     */
    private fun getStarIcon(position: Int): Int = when (position) {
        0 -> R.drawable.icon_star_1
        1 -> R.drawable.icon_star_2
        2 -> R.drawable.icon_star_3
        3 -> R.drawable.icon_star_4
        4 -> R.drawable.icon_star_5
        5 -> R.drawable.icon_star_6
        else -> R.drawable.icon_star_1
    }

    inner class SkuViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sku, parent, false))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkuViewHolder {
        return SkuViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return skuList.size
    }

    override fun onBindViewHolder(holder: SkuViewHolder, position: Int) {
        val item = skuList[position]
        with(holder.itemView) {
            findViewById<TextView>(R.id.sku_title).text = extractTitle(item)
            findViewById<TextView>(R.id.sku_price).text = item.priceText
            findViewById<ImageView>(R.id.sku_icon).setImageResource(getStarIcon(position))
            findViewById<ConstraintLayout>(R.id.container).setOnThrottledClick {
                onItemClick?.invoke(item)
            }
            //상품 Star Plus 표시
            if (!starPlusList.isNullOrEmpty()) {
                if (starPlusList!!.size > position)
                    findViewById<TextView>(R.id.sku_promotion).text =
                        "+" + starPlusList!![position].toString()
                findViewById<TextView>(R.id.sku_promotion).setVisible(starPlusList!!.size > position)
            } else findViewById<TextView>(R.id.sku_promotion).visibility = View.GONE
        }
    }

    fun setSkuDetails(skuDetailsList: List<SkuDetails>) {
        skuList = skuDetailsList
        notifyDataSetChanged()
    }

    fun setStarPlus(starPlus: List<Int>) {
        starPlusList = starPlus
        notifyDataSetChanged()
    }

    /**
     * Cuts the title at its first "(", so "Gold (Shop)" becomes "Gold " with the trailing space
     * kept; a title with no "(", or one starting with "(", comes back whole.
     */
    private fun extractTitle(sku: SkuDetails): String {
        val title = sku.title
        return if (title.indexOf("(") > 0) title.substring(0, title.indexOf("(")) else sku.title
    }
}
