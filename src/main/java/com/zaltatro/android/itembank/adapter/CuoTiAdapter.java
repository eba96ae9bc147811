/*
 * Binds question items into list rows showing type, subject, time and HTML-rendered content, and
 * gives the type label a colour and background that depend on the question type.
 */
package com.zaltatro.android.itembank.adapter;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.data.bean.TiMu;
import com.zaltatro.android.itembank.widget.BaseRecyclerViewAdapter;

import java.util.ArrayList;

public class CuoTiAdapter extends BaseRecyclerViewAdapter<TiMu> {

	public CuoTiAdapter(Context context, ArrayList<TiMu> datas, int... layoutResIds) {

		super(context, datas, layoutResIds);
	}

	@Override
	protected void convert(BaseViewHolder holder, TiMu data, int position) {

		holder.setText(R.id.tvTiMuType, data.getTmTypeName())
				.setText(R.id.tvKeMu, String.valueOf("科目：" + data.getCourseName()))
				.setText(R.id.tvTime, data.getZuoTiTime())
				;
		TextView tvTitle = holder.getView(R.id.tvTitle);
		// The content is parsed as HTML, so markup in the text is rendered rather than shown
		// literally.
		tvTitle.setText(Html.fromHtml(data.getContent()));

		//按题型调整文字颜色与背景
		TextView tvTiMuType = holder.getView(R.id.tvTiMuType);
		// Only the exact type names 判断题 and 单选题 get their own style; any other name falls through
		// to the multiple-choice style. A null type name throws here.
		if (data.getTmTypeName().equals("判断题")){
			tvTiMuType.setBackgroundResource(R.drawable.pan_duan_ti_bg);
			tvTiMuType.setTextColor(context.getResources().getColor(R.color.panDuanTiColor));
		} else if (data.getTmTypeName().equals("单选题")){
			tvTiMuType.setBackgroundResource(R.drawable.dan_xuan_ti_bg);
			tvTiMuType.setTextColor(context.getResources().getColor(R.color.colorPrimary));
		}else {
			tvTiMuType.setBackgroundResource(R.drawable.duo_xuan_ti_bg);
			tvTiMuType.setTextColor(context.getResources().getColor(R.color.duoXuanTiColor));
		}
	}

	@Override
	public int getItemViewType(int position) {

		return 0;
	}
}
