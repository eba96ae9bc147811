/*
 * Builds an option row in code: a TextView for the letter, followed by a TextView for the text
 * that takes the remaining width, padded by 12 dp on every side. setChecked is the only place
 * colours are applied. The constructor calls it with false, so a new option starts unchecked and
 * already coloured. The row is clickable but does not toggle itself; callers decide and call
 * setChecked.
 */
package com.zaltatro.android.itembank.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.itembank.R;

/**
 * One answer option: its letter and its text. A checked option gets the accent colour on its
 * letter and a tinted background.
 */
public class OptionLayout extends LinearLayout {

	private String option;
	private boolean checked;
	private TextView tvOption;
	private TextView tvText;

	public OptionLayout(Context context, String option) {

		super(context);
		this.option = option;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setClickable(true);
		// 12 dp in pixels, e.g. 36 at density 3.0; the same value is reused as the gap to the
		// right of the letter.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);

		tvOption = new TextView(context);
		tvOption.setText(option);
		tvOption.setTextSize(16);
		tvOption.setPadding(0, 0, padding, 0);
		addView(tvOption);

		tvText = new TextView(context);
		tvText.setTextSize(16);
		// Width 0 with weight 1 lets the text fill the space left after the letter and wrap within
		// it.
		addView(tvText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		// This has to run after both TextViews exist, because setChecked colours them.
		setChecked(false);
	}

	/**
	 * Only the text changes; the letter is fixed when the row is built.
	 */
	public void loadData(String text) {

		tvText.setText(text);
	}

	public String getOption() {

		return option;
	}

	public boolean isChecked() {

		return checked;
	}

	public void setChecked(boolean checked) {

		this.checked = checked;
		// The letter and the text always share one colour.
		int textColor = ContextCompat.getColor(getContext(), checked ? R.color.colorAccent : R.color.colorFirstTextBlack);
		tvOption.setTextColor(textColor);
		tvText.setTextColor(textColor);
		// The background is windowBg when checked and plain white otherwise.
		setBackgroundColor(checked ? ContextCompat.getColor(getContext(), R.color.windowBg) : Color.WHITE);
	}
}
