/*
 * Binds notice items into rows with a loaded picture, a title and a date. A tap on a row's detail
 * label is forwarded to a listener with that item and its position.
 */
package com.zaltatro.android.itembank.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.data.bean.TongZhiDetailData;
import com.zaltatro.android.itembank.widget.BaseRecyclerViewAdapter;

import java.util.ArrayList;

public class TongZhiAdapter extends BaseRecyclerViewAdapter<TongZhiDetailData> {

	public TongZhiAdapter(Context context, ArrayList<TongZhiDetailData> datas, int... layoutResIds) {
		super(context, datas, layoutResIds);
	}

	@Override
	protected void convert(BaseViewHolder holder, final TongZhiDetailData data, final int position) {
		holder.loadImage(R.id.ivPic,data.getPic())
				.setText(R.id.tvTitle,data.getTitle())
				.setText(R.id.tvTime,data.getDate())
				;

		TextView tvDetail = holder.getView(R.id.tvDetail);
		// The listener is called with no null check, so it must be set before any detail label is
		// tapped.
		tvDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onLookDetailClick.lookDetailClick(data,position);
			}
		});
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	/**
	 * The click handler reads this field when the tap happens, not at bind time, so replacing it
	 * affects rows that are already bound.
	 */
	public onLookDetailClick onLookDetailClick;

	public void setOnLookDetailClick(TongZhiAdapter.onLookDetailClick onLookDetailClick){
		this.onLookDetailClick = onLookDetailClick;
	}

	public interface onLookDetailClick {
		void lookDetailClick(TongZhiDetailData data,int position);
	}
}
