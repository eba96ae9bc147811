package com.zaltatro.android.itembank.base;

/**
 * Base for the fragments shown as pages of a ViewPager or tabs.
 */
public abstract class FragmentInViewPager extends BaseFragment {
}
