/*
 * Pager adapter that serves a fixed list of fragments in the given order, with the page count set
 * by the fragment list.
 */
package com.bramerel.vaulty.base

import androidx.fragment.app.Fragment

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class PvaultyBaseFragmentAdapter(
    fm: FragmentManager, private val titles: List<String>,
    private val fragments: ArrayList<Fragment>,
) : FragmentPagerAdapter(fm) {


    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // titles must hold at least as many entries as fragments, or this index fails.
        return titles[position]
    }
}
