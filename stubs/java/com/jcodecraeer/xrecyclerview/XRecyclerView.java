// Stand-in for XRecyclerView (a RecyclerView with a refresh header and a load-more footer), which
// no registry serves. Wraps the app's adapter: position 0 is its refresh header, the last position
// its footer, the app's rows 1..n; scrolling near the end asks the LoadingListener for more.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class XRecyclerView extends RecyclerView {
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private final ArrowRefreshHeader header;
    private final LoadingMoreFooter footer;
    private LoadingListener loadingListener;
    private boolean loadingMoreEnabled = true;
    private boolean loadingMore;
    private int limitNumberToCallLoadMore = 1;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new ArrowRefreshHeader(context);
        footer = new LoadingMoreFooter(context);
        setPullRefreshEnabled(true);
        setLoadingMoreEnabled(true);
    }

    /** The stand-in draws no progress indicator, so there is no style to pick. */
    public void setRefreshProgressStyle(int style) {
    }

    /** The stand-in draws no progress indicator, so there is no style to pick. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
        header.arrow.setImageResource(resId);
    }

    public ArrowRefreshHeader getDefaultRefreshHeaderView() {
        return header;
    }

    public LoadingMoreFooter getDefaultFootView() {
        return footer;
    }

    /** Off, the header row keeps its place at position 0 with height 0. */
    public void setPullRefreshEnabled(boolean enabled) {
        header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, enabled ? LayoutParams.WRAP_CONTENT : 0));
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, enabled ? LayoutParams.WRAP_CONTENT : 0));
    }

    /** How many rows before the end the last visible row may be for loading more to start. */
    public void setLimitNumberToCallLoadMore(int limit) {
        limitNumberToCallLoadMore = limit;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /** Ends refreshing: the header shows the time of this refresh. */
    public void refreshComplete() {
        header.time.setText(DateFormat.format("HH:mm", System.currentTimeMillis()));
    }

    /** Ends loading more: the footer goes back from its loading hint. */
    public void loadMoreComplete() {
        loadingMore = false;
        footer.show(false);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter != null ? new WrapAdapter(adapter) : null);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            loadMoreNearEnd();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        loadMoreNearEnd();
    }

    private void loadMoreNearEnd() {
        LayoutManager layoutManager = getLayoutManager();
        Adapter<?> adapter = getAdapter();
        if (!loadingMoreEnabled || loadingMore || loadingListener == null || layoutManager == null
                || adapter == null || layoutManager.getChildCount() == 0) {
            return;
        }
        int count = adapter.getItemCount();
        int lastVisible = layoutManager.getPosition(layoutManager.getChildAt(layoutManager.getChildCount() - 1));
        // A list that fits on the screen has nothing further to scroll to.
        if (count > layoutManager.getChildCount() && lastVisible >= count - 1 - limitNumberToCallLoadMore) {
            loadingMore = true;
            footer.show(true);
            loadingListener.onLoadMore();
        }
    }

    /** The refresh header: its arrow and the time of the last refresh. */
    public static class ArrowRefreshHeader extends LinearLayout {
        final ImageView arrow;
        final TextView time;

        ArrowRefreshHeader(Context context) {
            super(context);
            arrow = new ImageView(context);
            time = new TextView(context);
            time.setVisibility(GONE);
            addView(arrow);
            addView(time);
        }

        public void setRefreshTimeVisible(boolean visible) {
            time.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /** The footer: the loading hint while more is loading, the no-more hint otherwise. */
    public static class LoadingMoreFooter extends TextView {
        private String loadingHint;
        private String noMoreHint;
        private boolean loading;

        LoadingMoreFooter(Context context) {
            super(context);
        }

        public void setLoadingHint(String hint) {
            loadingHint = hint;
            show(loading);
        }

        public void setNoMoreHint(String hint) {
            noMoreHint = hint;
            show(loading);
        }

        void show(boolean loading) {
            this.loading = loading;
            setText(loading ? loadingHint : noMoreHint);
        }
    }

    /** The app's adapter between the header and the footer: app position = position - 1. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> inner;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter<?> inner) {
            this.inner = (Adapter<ViewHolder>) inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + 1, count);
                }

                @Override
                public void onItemRangeChanged(int start, int count, Object payload) {
                    notifyItemRangeChanged(start + 1, count, payload);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + 1, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + 1, count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyItemMoved(from + 1, to + 1);
                }
            });
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            return position == getItemCount() - 1 ? TYPE_FOOTER : inner.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                return new ViewHolder(viewType == TYPE_HEADER ? header : footer) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position > 0 && position < getItemCount() - 1) {
                inner.onBindViewHolder(holder, position - 1);
            }
        }
    }
}
