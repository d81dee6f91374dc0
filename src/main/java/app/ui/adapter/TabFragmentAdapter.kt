/*
 * Serves fragments to a ViewPager in the order addFragment received them, keeping each title at
 * the same index as its fragment.
 */
package app.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabFragmentAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager) {
    private val fragments: ArrayList<Fragment> = ArrayList()
    private val fragmentTitles: ArrayList<String?> = ArrayList()

    override fun getCount(): Int = fragments.size
    override fun getItem(position: Int): Fragment = fragments[position]

    /**
     * Does not notify the pager, so fragments should be added before the adapter is attached.
     */
    fun addFragment(fragment: Fragment, title: String?) {
        fragments.add(fragment)
        fragmentTitles.add(title)
    }

}
