package app.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.k_2

class TabFragmentAdapter(fragmentManager: FragmentManager) :
    k_2(fragmentManager) {
    private val fragments: ArrayList<Fragment> = ArrayList()
    private val FragmentTitles: ArrayList<String?> = ArrayList()

    override fun a(): Int = fragments.size
    override fun b(position: Int): Fragment = fragments[position]

    /**
     * Fragments and titles are appended together so index i in both lists belongs to the same tab.
     * Adding here does not notify the adapter.
     */
    fun addFragment(fragment: Fragment, title: String?) {
        fragments.add(fragment)
        FragmentTitles.add(title)
    }

}
