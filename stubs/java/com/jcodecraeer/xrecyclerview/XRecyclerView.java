// Stand-in for XRecyclerView (com.jcodecraeer:xrecyclerview), not served: a RecyclerView that wraps its
// adapter with header rows above and a load-more footer row (a TextView) below, and a pull-down-to-refresh gesture.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the caller's adapter in WrapAdapter: header rows first, then the caller's rows, then one
 * footer row while loading more is enabled. Releasing a pull of more than 80dp at the top calls
 * refresh(). Coming to rest with the footer as the last visible row calls loadMore(). The
 * refreshing and loadingMore flags block repeats until the caller calls refreshComplete,
 * loadMoreComplete or setNoMore.
 */
public class XRecyclerView extends RecyclerView {
    private static final int TYPE_FOOTER = 100000;
    private static final int TYPE_HEADER = 100001; // + header index

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private final List<View> headers = new ArrayList<>();
    private final TextView footer;
    private final WrapAdapter wrap = new WrapAdapter();
    private Adapter inner;
    private LoadingListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private String loadingText = "正在加载...";
    private String noMoreText = "没有更多了";
    private float downY = -1;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrap.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int from, int to, int count) {
            onChanged();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.setGravity(Gravity.CENTER);
        footer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        updateFooter();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (inner != null) {
            inner.unregisterAdapterDataObserver(observer);
        }
        inner = adapter;
        if (inner != null) {
            inner.registerAdapterDataObserver(observer);
        }
        super.setAdapter(wrap);
        wrap.notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headers.add(view);
        wrap.notifyDataSetChanged();
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        wrap.notifyDataSetChanged();
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    public void setFootViewText(String loading, String noMore) {
        loadingText = loading;
        noMoreText = noMore;
        updateFooter();
    }

    /** Starts a refresh now (as a pull down does): the list may load more again afterwards. */
    public void refresh() {
        if (listener != null) {
            refreshing = true;
            setNoMore(false);
            listener.onRefresh();
        }
    }

    public void refreshComplete() {
        refreshing = false;
    }

    public void loadMoreComplete() {
        loadingMore = false;
        updateFooter();
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
        updateFooter();
    }

    private void updateFooter() {
        footer.setText(noMore ? noMoreText : loadingText);
        footer.setVisibility(noMore || loadingMore ? VISIBLE : GONE);
    }

    /** Asks for more while the footer is the last visible row. */
    private void loadMore() {
        if (loadingMoreEnabled && listener != null && !loadingMore && !noMore && !refreshing
                && inner != null && inner.getItemCount() > 0 && getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() == wrap.getItemCount() - 1) {
            loadingMore = true;
            updateFooter();
            listener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            loadMore();
        }
    }

    /** Sees the whole gesture, also when a row or a header takes its ACTION_DOWN. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            // No refresh header is drawn during the pull, unlike the library's arrow header.
            // Nothing shows until the finger lifts, and then onRefresh runs straight away.
            if (pullRefreshEnabled && !refreshing && downY >= 0 && !canScrollVertically(-1)
                    && e.getY() - downY > 80 * getResources().getDisplayMetrics().density) {
                refresh();
            }
            downY = -1;
        }
        return super.dispatchTouchEvent(e);
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private int innerCount() {
            return inner == null ? 0 : inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return headers.size() + innerCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) {
                return TYPE_HEADER + position;
            }
            position -= headers.size();
            return position < innerCount() ? inner.getItemViewType(position) : TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The footer is a plain TextView with the loading or no-more text, unlike the
            // library's footer, which shows a progress indicator while loading.
            if (viewType == TYPE_FOOTER) {
                return new ViewHolder(footer) {
                };
            }
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
                ViewHolder holder = new ViewHolder(headers.get(viewType - TYPE_HEADER)) {
                };
                holder.setIsRecyclable(false);
                return holder;
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == TYPE_FOOTER) {
                // the last row is bound: ask for more once the current layout pass is over, if it still shows
                post(new Runnable() {
                    @Override
                    public void run() {
                        loadMore();
                    }
                });
            } else if (type < TYPE_FOOTER) {
                inner.onBindViewHolder(holder, position - headers.size());
            }
        }
    }
}
