/*
 * Shows renewal periods as single-select check boxes. Item 0 is checked on the first bind, and
 * each bind syncs its check box with the item's flag. A tap checks only the tapped period,
 * remembers its position, redraws the list and notifies the listener; getSelectedBuyCycle returns
 * the item at the remembered position.
 */
package com.zaltatro.android.itembank.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.zaltatro.android.dclib.utils.L;
import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.data.bean.BuyCycle;
import com.zaltatro.android.itembank.widget.BaseRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * 课程续费adapter
 */

public class XuFeiAdapter extends BaseRecyclerViewAdapter<BuyCycle> {

	public XuFeiAdapter(Context context, ArrayList<BuyCycle> datas, int... layoutResIds) {
		super(context, datas, layoutResIds);
	}

	/**
	 * Guards the one-time default: whichever row is bound first, item 0 becomes checked, so a
	 * selection exists before any tap.
	 */
	private boolean once = true;
	/**
	 * Starts at 0 to match the default on item 0. It is updated both on taps and whenever a
	 * checked row is bound.
	 */
	private int mSelectPosition;

	@Override
	protected void convert(BaseViewHolder holder, final BuyCycle data, final int position) {
		holder.setText(R.id.cbBuyCycle, data.getName());
		if (once) {
			datas.get(0).checked = true;
			once = false;
		}
		final CheckBox checkBox = holder.getView(R.id.cbBuyCycle);
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (BuyCycle cycle : datas) {
					cycle.checked = false;
				}
				mSelectPosition = position;
				L.e("mySelect position =" + mSelectPosition);
				for (int i = 0; i < datas.size(); i++) {
					if (mSelectPosition == i) {
						datas.get(i).checked = true;
					} else {
						datas.get(i).checked = false;
					}
				}
				notifyDataSetChanged();
				if (onChangeClickListen!=null){
					onChangeClickListen.onChangeClick(data,position);
				}
			}
		});
		// Binding a checked row also stores its position, so the remembered selection follows the
		// flags even without a tap.
		if (datas.get(position).isChecked()){
			mSelectPosition = position;
			checkBox.setChecked(true);
		}else {
			checkBox.setChecked(false);
		}
	}

	/**
	 * 得到当前选择的续费时长
	 */
	public BuyCycle getSelectedBuyCycle(){
		return datas.get(mSelectPosition);
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	public onChangeClickListen onChangeClickListen;

	public interface onChangeClickListen {
		 void onChangeClick(BuyCycle data, int position);
	}

	public void setOnChangeClickListen(onChangeClickListen onChangeClickListen){
		this.onChangeClickListen = onChangeClickListen;
	}
}
