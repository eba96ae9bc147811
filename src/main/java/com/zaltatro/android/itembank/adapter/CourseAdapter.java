/*
 * Shows courses as a single-select list: the checked course gets a white background, a visible
 * left line and accent-coloured text, and the others use the window background. Tapping a row
 * clears every course's checked flag, sets the tapped one, redraws the whole list and then reports
 * that course and its position to the listener, if one is registered.
 */
package com.zaltatro.android.itembank.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.data.bean.Course;
import com.zaltatro.android.itembank.widget.BaseRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * desc   : 显示course的adpter
 */

public class CourseAdapter extends BaseRecyclerViewAdapter<Course> {

	public CourseAdapter(Context context, ArrayList<Course> datas, int... layoutResIds) {

		super(context, datas, layoutResIds);
	}

	@Override
	protected void convert(BaseViewHolder holder, final Course data, final int position) {

		boolean isChecked = data.checked;
		holder.getView(R.id.container)
				.setBackgroundColor(isChecked ? Color.WHITE : context.getResources().getColor(R.color.windowBg));
		holder.setVisible(R.id.leftLine, isChecked ? View.VISIBLE : View.INVISIBLE);
		holder.setTextColor(R.id.tvCourse,isChecked ? R.color.colorAccent:R.color.colorFirstTextBlack);
		holder.setText(R.id.tvCourse,data.getName());
		holder.setOnClickListener(R.id.container, new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				//重置所有选中状态
				for (Course course: datas) {
					course.checked = false;
				}
				//修改样式为选中
				data.checked = true;
				notifyDataSetChanged();
				// The listener is optional; with none set, a tap still changes the selection.
				if (onCheckedChangeListener != null) {
					onCheckedChangeListener.onCheckedChanged(data,position);
				}
			}
		});
	}

	private OnCheckedChangeListener onCheckedChangeListener;

	public interface OnCheckedChangeListener {
		void onCheckedChanged(Course course,int position);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}
	@Override
	public int getItemViewType(int position) {

		return 0;
	}
}
