package com.smart.television.voicenote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that swaps visibility with a separate empty view. Until setEmptyView is called,
 * the list's own visibility is never changed.
 */
public class EmptyRecyclerView extends RecyclerView {
    private View emptyView;

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    final RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            updateEmptyState();
        }
    };

    // Shows the empty view instead of the list while the adapter has no items.
    private void updateEmptyState() {
        if (this.emptyView != null) {
            this.emptyView.setVisibility(((getAdapter() == null || getAdapter().getItemCount() == 0) ? View.VISIBLE : View.GONE));

            // The list takes the opposite visibility. It is gone while
            // there is no adapter or the adapter reports zero items.
            setVisibility(((getAdapter() == null || getAdapter().getItemCount() == 0) ? View.GONE : View.VISIBLE));
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Read before super.setAdapter replaces it, because afterwards only the new adapter is
        // reachable.
        RecyclerView.Adapter oldAdapter = getAdapter();
        super.setAdapter(adapter);
        if (oldAdapter != null)
            oldAdapter.unregisterAdapterDataObserver(this.adapterDataObserver);
        if (adapter != null)
            adapter.registerAdapterDataObserver(this.adapterDataObserver);
        updateEmptyState();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyState();
    }
}
