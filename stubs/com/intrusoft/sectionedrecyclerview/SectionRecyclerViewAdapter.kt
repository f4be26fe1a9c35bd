// Stand-in for the SectionedRecyclerView library (com.intrusoft.sectionedrecyclerview), which no
// package registry reachable from this build serves. Holds only what the app calls.
package com.intrusoft.sectionedrecyclerview

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows each section as a header row followed by its child rows. The section list is read live,
 * so changes made to it (or to its sections' children) show after notifyDataSetChanged().
 */
abstract class SectionRecyclerViewAdapter<S : Section<C>, C, SVH : RecyclerView.ViewHolder, CVH : RecyclerView.ViewHolder>(
    context: Context,
    private val sectionItemList: List<S>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract fun onCreateSectionViewHolder(sectionViewGroup: ViewGroup?, viewType: Int): SVH

    abstract fun onBindSectionViewHolder(sectionViewHolder: SVH?, sectionPosition: Int, section: S?)

    abstract fun onCreateChildViewHolder(childViewGroup: ViewGroup?, viewType: Int): CVH

    abstract fun onBindChildViewHolder(childViewHolder: CVH?, sectionPosition: Int, childPosition: Int, child: C?)

    override fun getItemCount(): Int {
        return sectionItemList.sumOf { 1 + it.getChildItems().size }
    }

    override fun getItemViewType(position: Int): Int {
        return if (locate(position).second < 0) VIEW_TYPE_SECTION else VIEW_TYPE_CHILD
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_SECTION) {
            onCreateSectionViewHolder(parent, viewType)
        } else {
            onCreateChildViewHolder(parent, viewType)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (sectionPosition, childPosition) = locate(position)
        val section = sectionItemList[sectionPosition]
        if (childPosition < 0) {
            onBindSectionViewHolder(holder as SVH, sectionPosition, section)
        } else {
            onBindChildViewHolder(holder as CVH, sectionPosition, childPosition, section.getChildItems()[childPosition])
        }
    }

    /**
     * Maps an adapter position to (section position, child position within that section); the
     * child position is -1 for the section's header row.
     */
    private fun locate(position: Int): Pair<Int, Int> {
        var start = 0
        sectionItemList.forEachIndexed { sectionPosition, section ->
            val childCount = section.getChildItems().size
            if (position <= start + childCount) {
                return Pair(sectionPosition, position - start - 1)
            }
            start += 1 + childCount
        }
        throw IndexOutOfBoundsException("Position $position, item count $start")
    }

    companion object {
        private const val VIEW_TYPE_SECTION = 0
        private const val VIEW_TYPE_CHILD = 1
    }
}
