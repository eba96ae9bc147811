/*
 * Binds chapters into list rows, labelling each row with a chapter number taken from its position
 * and showing the chapter's name.
 */
package com.zaltatro.android.itembank.adapter;

import android.content.Context;

import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.data.bean.Chapter;
import com.zaltatro.android.itembank.widget.BaseRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * desc   : 显示chapter的adapter
 */

public class ChapterAdapter extends BaseRecyclerViewAdapter<Chapter> {

	public ChapterAdapter(Context context, ArrayList<Chapter> datas, int... layoutResIds) {

		super(context, datas, layoutResIds);
	}

	@Override
	protected void convert(BaseViewHolder holder, Chapter data, int position) {

		// The number comes from the row position, not the data: position 0 shows 第1章 and position
		// 4 shows 第5章.
		holder.setText(R.id.tvChapterTitle, "第" + (position + 1) + "章")
				.setText(R.id.tvChapterName, data.getName());

	}


	@Override
	public int getItemViewType(int position) {
		return 0;
	}
}
