/*
 * Binds courses into rows showing the name, days until expiry, answer count and correct rate, and
 * draws the correct rate as ring progress.
 */
package com.zaltatro.android.itembank.adapter;

import android.content.Context;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.data.bean.Course;
import com.zaltatro.android.itembank.widget.BaseRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * 课程列表的adapter
 */

public class KeChengAdapter extends BaseRecyclerViewAdapter<Course> {

	public KeChengAdapter(Context context, ArrayList<Course> datas, int... layoutResIds) {

		super(context, datas, layoutResIds);
	}

	@Override
	protected void convert(BaseViewHolder holder, Course data, int position) {

		// Each label wraps the raw value in fixed text: for example, a correct rate of 80 shows
		// 正确率80% and an expire time of 30 shows 还有30天到期.
		holder.setText(R.id.tvCourseName, String.valueOf(data.getName() + "课程"))
				.setText(R.id.tvDaoQiTime, String.valueOf("还有") + data.getExpireTime() + "天到期")
				.setText(R.id.tvAnswerNums, String.valueOf("答题量" + data.getAnswerCount() + "道"))
				.setText(R.id.tvZhengQueLv, String.valueOf("正确率" + data.getCorrectRate()) + "%");

		// 用正确率作为环形进度
		DonutProgress donutProgress = holder.getView(R.id.donut_progress);
		donutProgress.setProgress(data.getCorrectRate());
	}

	@Override
	public int getItemViewType(int position) {

		return 0;
	}
}
