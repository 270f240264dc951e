/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter (com.chad.library.adapter.base):
 * only the members this app calls. Written from the app's call sites, not from the library.
 *
 * - One item layout (layoutResId), inflated with the parent; rows are BaseViewHolder.
 * - The adapter keeps the list it is given (constructor / setNewData) by reference, as the callers
 *   rely on: they edit getData() in place and call notify... themselves.
 * - Item clicks: setOnItemClickListener / getOnItemClickListener (Kotlin property
 *   `onItemClickListener`), called with the row's adapter position.
 * - Load more, without a footer view: once setOnLoadMoreListener(...) was called, binding the last
 *   row (the list was scrolled to, or shows, its last item) asks for the next page once, posted to
 *   the RecyclerView (so it also runs under Robolectric, after the layout pass). While a request is
 *   pending no further one is made; loadMoreComplete() re-arms the trigger, loadMoreEnd() stops it
 *   until setNewData(...) starts a new list. An empty list never asks.
 */
package com.chad.library.adapter.base;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** Called when a row is clicked, with the row's adapter position. */
    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** Called when the last row comes into view and another page may be loaded. */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private final int layoutResId;
    private List<T> data;

    private OnItemClickListener onItemClickListener;

    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView loadMoreRecyclerView;
    /** A page request is pending (asked, not yet answered by loadMoreComplete/loadMoreEnd). */
    private boolean loadMoreLoading;
    /** loadMoreEnd() was called: no more pages until setNewData. */
    private boolean loadMoreEnded;

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /** Binds one row. Subclasses fill the row's views from the item (null when out of range). */
    protected abstract void convert(K helper, T item);

    // ----- data -----

    /** The list the adapter shows (the caller's own list, never null). */
    public List<T> getData() {
        return data;
    }

    /** Shows a new list (null means empty) and re-arms load more. */
    public void setNewData(List<T> newData) {
        this.data = newData == null ? new ArrayList<T>() : newData;
        loadMoreLoading = false;
        loadMoreEnded = false;
        notifyDataSetChanged();
    }

    /** Appends one item. */
    public void addData(T item) {
        try {
            data.add(item);
        } catch (UnsupportedOperationException readOnly) {
            // The caller gave a read-only list (Kotlin listOf, Arrays.asList): continue on a copy.
            data = new ArrayList<T>(data);
            data.add(item);
        }
        notifyItemInserted(data.size() - 1);
    }

    /** Appends items (null adds nothing). */
    public void addData(Collection<? extends T> newData) {
        if (newData == null || newData.isEmpty()) {
            return;
        }
        int start = data.size();
        try {
            data.addAll(newData);
        } catch (UnsupportedOperationException readOnly) {
            data = new ArrayList<T>(data);
            data.addAll(newData);
        }
        notifyItemRangeInserted(start, newData.size());
    }

    /** The item at this position, or null when the position is out of range. */
    public T getItem(int position) {
        if (position >= 0 && position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    // ----- clicks -----

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    // ----- load more -----

    /** Turns load more on for this list; recyclerView is where the request is posted. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        this.loadMoreRecyclerView = recyclerView;
        this.loadMoreLoading = false;
        this.loadMoreEnded = false;
    }

    /** The requested page arrived (or failed): the next time the last row is bound asks again. */
    public void loadMoreComplete() {
        loadMoreLoading = false;
    }

    /** There are no more pages: load more stays off until setNewData. */
    public void loadMoreEnd() {
        loadMoreLoading = false;
        loadMoreEnded = true;
    }

    private void autoLoadMore(int position) {
        if (loadMoreListener == null || loadMoreLoading || loadMoreEnded) {
            return;
        }
        if (data.isEmpty() || position != data.size() - 1) {
            return;
        }
        loadMoreLoading = true;
        final RequestLoadMoreListener listener = loadMoreListener;
        Runnable request = new Runnable() {
            @Override
            public void run() {
                listener.onLoadMoreRequested();
            }
        };
        // Not during the layout pass: the listener may change the data at once.
        if (loadMoreRecyclerView != null) {
            loadMoreRecyclerView.post(request);
        } else {
            new Handler(Looper.getMainLooper()).post(request);
        }
    }

    // ----- RecyclerView.Adapter -----

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        @SuppressWarnings("unchecked")
        final K holder = (K) new BaseViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, getItem(position));
        autoLoadMore(position);
    }
}
