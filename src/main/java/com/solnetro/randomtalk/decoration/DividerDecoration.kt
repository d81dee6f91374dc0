/*
 * Draws gray divider lines between the cells of a grid laid out in spanCount columns, and reserves
 * room for them. getItemOffsets moves each item right by the divider width unless it starts a row,
 * and down by the divider height unless it sits in the first row. onDraw then paints the column
 * lines and the row lines into those gaps. Both drawables are resolved at construction, and
 * construction throws if the resource can't be loaded.
 */
package com.solnetro.randomtalk.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.solnetro.randomtalk.R

class DividerDecoration(
    private val context: Context,
    private val spanCount: Int
) : RecyclerView.ItemDecoration() {

    /**
     * horizontalDivider supplies the width of the gaps between columns, and verticalDivider
     * supplies the height of the gaps between rows.
     */
    private val horizontalDivider: Drawable = ContextCompat.getDrawable(context, R.drawable.divider_gray_100)
        ?: throw Throwable()
    private val verticalDivider: Drawable = ContextCompat.getDrawable(context, R.drawable.divider_gray_100)
        ?: throw Throwable()

    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        val top = parent.paddingTop
        val bottom = parent.height - parent.paddingBottom

        // Only the first visible row's children are visited, because each column line already
        // spans the full padded height of the parent. The loop stops early when that row has fewer
        // than spanCount children.
        for (position in 0 until spanCount) {
            val child = parent.getChildAt(position) ?: break
            val params = child.layoutParams as RecyclerView.LayoutParams

            val left = child.right + params.rightMargin
            val right = left + horizontalDivider.intrinsicWidth

            horizontalDivider.setBounds(left, top, right, bottom)
            horizontalDivider.draw(canvas)
        }
    }

    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        val childCount = parent.childCount
        // No divider is drawn below the last row
        val size = childCount / spanCount + (if (childCount % spanCount == 0) -1 else 0)

        for (position in 0 until size) {
            // position * spanCount is the first child of each row, provided children are laid out
            // row by row.
            val child = parent.getChildAt(position * spanCount) ?: break
            val params = child.layoutParams as RecyclerView.LayoutParams

            val top = child.bottom + params.bottomMargin
            val bottom = top + verticalDivider.intrinsicHeight

            verticalDivider.setBounds(left, top, right, bottom)
            verticalDivider.draw(canvas)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        drawVertical(canvas, parent)
        drawHorizontal(canvas, parent)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        // With spanCount 3, positions 1, 2, 4 and 5 get a left gap, while 0 and 3 start rows and
        // get none.
        if (parent.getChildAdapterPosition(view) % spanCount != 0)
            outRect.left = horizontalDivider.intrinsicWidth

        // Only items past the first row, which means positions 3 and up when spanCount is 3, get a
        // top gap.
        if (parent.getChildAdapterPosition(view) >= spanCount)
            outRect.top = verticalDivider.intrinsicHeight
    }
}
