/*
 * Pages through a question list, creating one question fragment per page on demand. Each fragment
 * receives the page number, the total count, its question, a title and a question-bank type.
 */
package com.zaltatro.android.itembank.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zaltatro.android.itembank.data.bean.TiMu;
import com.zaltatro.android.itembank.fragment.ZuoTiFragment;

import java.util.ArrayList;

public class ZuoTiFragmentPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<TiMu> tiMuList;
	private String title;
	private int tikuType;

	public ZuoTiFragmentPagerAdapter(FragmentManager fm, ArrayList<TiMu> tiMuList, String title, int tikuType) {

		super(fm);
		this.tiMuList = tiMuList;
		this.title = title;
		this.tikuType = tikuType;
	}

	@Override
	public Fragment getItem(int position) {

		// Page numbers are one-based, so position 0 becomes question 1 of N.
		return ZuoTiFragment.newInstance(position + 1, tiMuList.size(), tiMuList.get(position), title, tikuType);
	}

	@Override
	public int getCount() {

		// A null list yields zero pages instead of failing.
		return tiMuList == null ? 0 : tiMuList.size();
	}
}
