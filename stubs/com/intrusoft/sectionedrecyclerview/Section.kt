// Stand-in for the SectionedRecyclerView library (com.intrusoft.sectionedrecyclerview), which no
// package registry reachable from this build serves. Holds only what the app calls.
package com.intrusoft.sectionedrecyclerview

/**
 * A section: one header row followed by its child rows.
 */
interface Section<C> {
    fun getChildItems(): List<C>
}
