/*
 * Shows a fixed array of ItemHorizontal entries as RecyclerView rows, each inflated from
 * item_horizontal with an image and a caption. onCreateViewHolder inflates a row and caches its
 * two views in the holder. onBindViewHolder fills those views from the array entry at the row's
 * position and attaches a click handler, which forwards clicks to the ItemClickListener given to
 * the constructor.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.television.voicenote.R;
import com.smart.television.voicenote.models.ItemHorizontal;

import listeners.ItemClickListener;

public class HorizontalItemAdapter extends RecyclerView.Adapter<HorizontalItemAdapter.HorizontalViewHolder> {

    /**
     * Kept by reference rather than copied, and its length is the row count.
     */
    private ItemHorizontal [] items;
    private Context context;
    private ItemClickListener listener;

    public HorizontalItemAdapter(Context context, @NonNull ItemHorizontal [] items, @NonNull ItemClickListener listener){
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public HorizontalItemAdapter.HorizontalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal, parent,false);
        return new HorizontalViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public void onBindViewHolder(@NonNull HorizontalItemAdapter.HorizontalViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        ItemHorizontal item = items[position];
        holder.textView.setText(item.getDescription());
        // getImgId must return a drawable resource id, because setImageResource loads the value as
        // one.
        holder.imageView.setImageResource(item.getImgId());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was bound, not one recomputed at
                // click time.
                listener.onItemClick(holder.itemView, position);
            }
        });
    }

    public static class HorizontalViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public ImageView imageView;

        public HorizontalViewHolder(@NonNull View itemView) {
            super(itemView);

            // Both views are looked up inside the inflated row, so findViewById returns null if
            // item_horizontal lacks either id.
            imageView = itemView.findViewById(R.id.imageView);
            textView = itemView.findViewById(R.id.textView);
        }
    }
}
