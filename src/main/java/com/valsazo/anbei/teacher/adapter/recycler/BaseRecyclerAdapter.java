/*
 * Gives RecyclerView lists a shared skeleton. Layouts are looked up by view type, and rows are
 * bound through onBind. A single optional click listener receives the adapter, the tapped view and
 * the row's current position. Data edits through remove and insert refresh the whole list.
 */
package com.valsazo.anbei.teacher.adapter.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the RecyclerView adapters. Subclasses register their row layout with putItemLayoutId
 * and bind rows in onBind. null data is taken as an empty list.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public static final int VIEW_TYPE_DEFAULT = 0;

    protected Context mContext;
    protected List<T> mData;
    /**
     * Maps view type to layout id. A subclass must register every type getItemViewType can return
     * before rows are created, since an unregistered type reads as 0.
     */
    private SparseIntArray layoutIds = new SparseIntArray();
    private OnRecyclerItemClickListener listener;

    public interface OnRecyclerItemClickListener {
        void onRecyclerItemClicked(BaseRecyclerAdapter adapter, View view, int position);
    }

    public BaseRecyclerAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected void putItemLayoutId(int viewType, int layoutId) {
        layoutIds.put(viewType, layoutId);
    }

    public abstract void onBind(ViewHolder holder, T item, int position);

    public List<T> getmData() {
        return mData;
    }

    public void remove(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        mData.remove(item);
        notifyDataSetChanged();
    }

    public void insert(int position, T item) {
        mData.add(position, item);
        notifyDataSetChanged();
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses VIEW_TYPE_DEFAULT unless a subclass overrides this, so that type needs a
        // registered layout.
        return VIEW_TYPE_DEFAULT;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(layoutIds.get(viewType), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A new listener is set on each bind, replacing the one from the row's previous binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time, so it reflects inserts and removals made
                    // after binding; it can be RecyclerView.NO_POSITION while an update is
                    // pending.
                    listener.onRecyclerItemClicked(BaseRecyclerAdapter.this, v, holder.getAdapterPosition());
                }
            }
        });
        onBind(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
