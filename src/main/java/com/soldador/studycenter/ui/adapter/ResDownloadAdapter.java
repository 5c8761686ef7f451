/*
 * Hands view creation and binding to IAdapter strategies keyed by item view type, and each item's
 * getItemType chooses its strategy. Each type present in data needs a strategy registered through
 * addAdapterStrategy before the list lays out, or the map lookup yields null. Only items of type 1
 * get a click handler, which passes the item to the listener.
 */
package com.soldador.studycenter.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.soldador.studycenter.bridge.IAdapter;
import com.soldador.studycenter.data.ResMultipleEntity;

import java.util.HashMap;
import java.util.List;

public class ResDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<ResMultipleEntity> data;
    /**
     * Maps a view type to its strategy; the first strategy registered for a type is kept and later
     * ones for that type are ignored.
     */
    private HashMap<Integer, IAdapter> strategyImpls = new HashMap<>();
    private OnItemClickListener itemClickListener;

    public ResDownloadAdapter(Context context, List<ResMultipleEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return strategyImpls.get(viewType).onCreateViewHolder(this.context, parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ResMultipleEntity bean = data.get(position);
        strategyImpls.get(bean.getItemType()).convertView(holder, bean, position);

        if (bean.getItemType() == 1) {
            // The listener is called without a null check, so setOnItemClickListener must be
            // called before a type 1 item can be tapped.
            holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(bean));
        }
    }

    public void addAdapterStrategy(IAdapter iAdapter) {
        if (!strategyImpls.containsKey(iAdapter.getItemViewType())) {
            strategyImpls.put(iAdapter.getItemViewType(), iAdapter);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The same getItemType value is passed to onCreateViewHolder as viewType, which keeps
        // creation and binding on one strategy.
        return data.get(position).getItemType();
    }


    /**
     * Empties the strategy map; the adapter cannot create or bind views again until strategies are
     * re-registered.
     */
    public void onClear() {
        strategyImpls.clear();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ResMultipleEntity bean);
    }

}
