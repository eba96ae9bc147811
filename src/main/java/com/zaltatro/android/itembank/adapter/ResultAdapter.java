/*
 * Shows one numbered badge per answered question. The number is the position plus one, and the
 * badge is drawn as right or wrong from the question's correctness flag.
 */
package com.zaltatro.android.itembank.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.data.bean.TiMu;
import com.zaltatro.android.itembank.widget.BaseRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * desc : 答题结果adapter
 */

public class ResultAdapter extends BaseRecyclerViewAdapter<TiMu> {

	/**
	 * Counts correct rows as they are bound, so a row that is bound again after scrolling or a
	 * refresh is counted again.
	 */
	private int rightCount = 0;

	public ResultAdapter(Context context, ArrayList<TiMu> datas, int... layoutResIds) {

		super(context, datas, layoutResIds);

	}

	@Override
	protected void convert(BaseViewHolder holder, TiMu data, int position) {

		holder.setText(R.id.tvResult, String.valueOf(position + 1));
		TextView tvResult = holder.getView(R.id.tvResult);

		// Only the exact value 对 counts as correct; any other value draws the error badge.
		if (data.getIsCorrect().equals("对")) {
			tvResult.setBackground(context.getResources().getDrawable(R.drawable.common_tv_round_right));
			rightCount++;
		} else {
			tvResult.setBackground(context.getResources().getDrawable(R.drawable.common_tv_round_error));
		}
	}

	@Override
	public int getItemViewType(int position) {

		return 0;
	}

}
