/*
 * Serves a fixed list of page fragments to a ViewPager, pairing them with tab titles by index.
 */
package com.talrovel.screendanmu

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * One page per fragment; titles are paired with pages by index.
 */
class SamplePagerAdapter(
    fragmentManager: FragmentManager,
    behavior: Int,
    private val fragments: List<Fragment>,
    private val titles: List<String?>
) : FragmentPagerAdapter(fragmentManager, behavior) {

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * Titles need at least as many entries as fragments; a null entry leaves that tab untitled.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
