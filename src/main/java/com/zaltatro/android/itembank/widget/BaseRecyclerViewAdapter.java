/*
 * A generic RecyclerView adapter: subclasses fill each row in convert, while the base inflates
 * rows, wires each row's click to an optional listener and counts the list. With the default
 * getItemViewType of 0, every row uses the first layout id passed in; a subclass returning other
 * types must keep them inside that array. BaseViewHolder caches findViewById lookups per row and
 * offers chained setters, so convert can write calls such as holder.setText(a, x).loadImage(b,
 * url).
 */
package com.zaltatro.android.itembank.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Adapter over a list of T. getItemViewType is used as an index into layoutResIds.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewAdapter.BaseViewHolder> {

	/**
	 * Used to inflate rows; the holder helpers use the row's own context instead.
	 */
	protected Context context;
	/**
	 * The adapter keeps the caller's list itself, not a copy, so the caller's changes show after a
	 * notify call.
	 */
	protected ArrayList<T> datas;
	private int[] layoutResIds;
	private OnItemClickListener<T> onItemClickListener;

	public BaseRecyclerViewAdapter(Context context, ArrayList<T> datas, int... layoutResIds) {

		this.context = context;
		this.datas = datas;
		this.layoutResIds = layoutResIds;
	}

	protected abstract void convert(BaseViewHolder holder, T data, int position);

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// A viewType outside the layoutResIds array throws ArrayIndexOutOfBoundsException here.
		View view = LayoutInflater.from(context).inflate(layoutResIds[viewType], parent, false);
		return new BaseViewHolder(view);
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, final int position) {

		final T data = datas.get(position);
		// The listener field is read at click time, so a listener set after rows are bound still
		// receives clicks; data and position are the ones captured at bind.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(data, position);
				}
			}
		});
		convert(holder, data, position);
	}

	@Override
	public int getItemCount() {

		// A null list counts as empty, so the adapter can be attached before any data arrives.
		return datas == null ? 0 : datas.size();
	}

	public void setDatas(ArrayList<T> datas) {

		this.datas = datas;
		// Replacing the list redraws every row.
		notifyDataSetChanged();
	}

	public void addDatas(ArrayList<T> datas) {

		// Appending needs a non-null list already in place, and it writes into the list object
		// that was passed to the constructor or to setDatas.
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {

		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener<T> {
		void onItemClick(T data, int position);
	}

	public static class BaseViewHolder extends RecyclerView.ViewHolder {

		/**
		 * Maps a view id to its view for this row, so repeated getView calls skip findViewById.
		 */
		private SparseArray<View> views = new SparseArray<>();

		public BaseViewHolder(View itemView) {

			super(itemView);
		}

		public <V extends View> V getView(int id) {

			View view = views.get(id);
			if (view == null) {
				view = itemView.findViewById(id);
				views.put(id, view);
			}
			// The cast is unchecked: V is inferred where the result is used, e.g. TextView in
			// setText, and a wrong type fails there with ClassCastException.
			return (V) view;
		}

		public BaseViewHolder setText(int id, CharSequence text) {

			TextView textView = getView(id);
			textView.setText(text);
			return this;
		}

		public BaseViewHolder setTextColor(int id, int colorResId) {

			TextView textView = getView(id);
			// colorResId is a colour resource id, resolved against the row's context; it is not a
			// colour value.
			textView.setTextColor(ContextCompat.getColor(itemView.getContext(), colorResId));
			return this;
		}

		/**
		 * Takes View.VISIBLE, INVISIBLE or GONE.
		 */
		public BaseViewHolder setVisible(int id, int visibility) {

			getView(id).setVisibility(visibility);
			return this;
		}

		public BaseViewHolder setOnClickListener(int id, View.OnClickListener listener) {

			getView(id).setOnClickListener(listener);
			return this;
		}

		public BaseViewHolder loadImage(int id, String url) {

			ImageView imageView = getView(id);
			// Glide binds the load to the row's context; loading into a recycled ImageView
			// replaces the request that view had before.
			Glide.with(itemView.getContext()).load(url).into(imageView);
			return this;
		}
	}
}
