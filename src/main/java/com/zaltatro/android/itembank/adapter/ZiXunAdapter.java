/*
 * Binds news items into rows showing a title, a time and a picture loaded from the item's picture
 * address.
 */
package com.zaltatro.android.itembank.adapter;

import android.content.Context;

import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.data.bean.ZiXun;
import com.zaltatro.android.itembank.widget.BaseRecyclerViewAdapter;

import java.util.ArrayList;

public class ZiXunAdapter extends BaseRecyclerViewAdapter<ZiXun> {

	public ZiXunAdapter(Context context, ArrayList<ZiXun> datas, int... layoutResIds) {
		super(context, datas, layoutResIds);
	}

	@Override
	protected void convert(BaseViewHolder holder, ZiXun data, int position) {
		holder.setText(R.id.tvTitle,data.getTitle())
				.setText(R.id.tvTime,data.getTime())
				.loadImage(R.id.ivPic,data.getPicUrl());
	}

	/**
	 * Returning 0 for every position gives all rows the same view type.
	 */
	@Override
	public int getItemViewType(int position) {
		return 0;
	}
}
