/*
 * Lists notes in a RecyclerView and filters them by a text query. notes holds the full list and
 * filteredNotes holds the rows shown; getItemCount and onBindViewHolder read filteredNotes.
 * getFilter builds a Filter that matches the query against notes and swaps filteredNotes for the
 * result. Each row shows the note's description as plain text and its date as relative time.
 * Clicks and long clicks go to the ItemClickListener with the note's index in notes.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.television.voicenote.R;
import com.smart.television.voicenote.models.ItemNotebook;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import listeners.ItemClickListener;
import notebook.NotebookStore;
import notebook.TimeAgo;

public class NotebookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private Context context;
    private NotebookStore notebookStore;
    private List<ItemNotebook> notes;
    /**
     * Starts as the same list object as notes. publishResults later replaces it with a separate
     * list, except after an empty query, which sets it back to notes itself.
     */
    private List<ItemNotebook> filteredNotes;
    private ItemClickListener clickListener;

    /**
     * Row type codes; getItemViewType returns viewTypeAlt for every position.
     */
    private final int viewTypeDefault = 0;
    private final int viewTypeAlt = 1;
    private final int viewTypeThird=2;
    private final int viewTypeFourth = 3;

    public NotebookAdapter(Context context, List<ItemNotebook> items, NotebookStore notebookStore, ItemClickListener clickListener){
        this.notes = items;
        this.filteredNotes = items;
        this.context = context;
        this.notebookStore = notebookStore;
        this.clickListener = clickListener;
    }
    /**
     * Announces the removal of all old rows, then appends the new notes and requests a full
     * refresh. Because filteredNotes is cleared in place, any list sharing it changes too, such as
     * notes before the first filter runs. The caller's list is copied in rather than kept.
     */
    public void updateNotes(List<ItemNotebook> notebooks){
        int oldSize = filteredNotes.size();
        filteredNotes.clear();
        notifyItemRangeRemoved(0,oldSize);
        filteredNotes.addAll(notebooks);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero rows.
        if(filteredNotes==null||filteredNotes.size()==0)return 0;
        return filteredNotes.size();
    }
    @Override
    public long getItemId(int position) {
        // The base implementation returns RecyclerView.NO_ID, so rows carry no stable ids.
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypeAlt;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Filter runs this on a worker thread and hands the result to publishResults on the
            // main thread, which alone replaces filteredNotes.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<ItemNotebook> matches;
                // Lowercasing both the query and the fields makes the match case-insensitive; for
                // example, the query "Milk" becomes "milk" and matches the description "Buy milk".
                String qry = constraint.toString().toLowerCase();
                if (qry.isEmpty()) {
                    // An empty query yields the full notes list itself, not a copy.
                    matches = notes;
                } else {
                    List<ItemNotebook> filteredList = new ArrayList<>();
                    for (ItemNotebook note : notes) {
                        // A note matches if the query occurs anywhere in its stored description,
                        // before the HTML conversion the row applies, or in its raw date string,
                        // not the relative time the row shows.
                        if (note.get_desc().toLowerCase().contains(qry) || note.get_date().toLowerCase().contains(qry))
                            filteredList.add(note);
                    }

                    matches = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = matches;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The whole list is replaced and redrawn rather than diffed.
                filteredNotes = (ArrayList<ItemNotebook>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // Rows index into filteredNotes, so positions follow the active filter.
            final ItemNotebook note = filteredNotes.get(position);

        Random rnd = new Random();
        // Random color, currently unused
        Color.argb(255, rnd.nextInt(50), rnd.nextInt(50), rnd.nextInt(50));
            NotebookViewHolder notebookViewHolder = ((NotebookViewHolder) holder);
            // fromHtml with flags 0 parses the stored description as HTML, and toString keeps only
            // its text, dropping any styling.
            notebookViewHolder.descText.setText(HtmlCompat.fromHtml(note.get_desc(), 0).toString());
            // now is read at each bind, so a relative time changes only when the row is bound
            // again.
            Date now = Calendar.getInstance().getTime();
            // Dates are expected as yyyy-MM-dd HH:mm:ss and are parsed with the default locale and
            // time zone. A date in another form is shown as stored.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            TimeAgo timeAgo = null;
            try {
                // parse reads from the start of the string and can ignore trailing text; on
                // ParseException, timeAgo stays null.
                Date date = simpleDateFormat.parse(note.get_date());
                timeAgo = new TimeAgo(now, date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            notebookViewHolder.dateText.setText(timeAgo != null ? timeAgo.getText() : note.get_date());
            notebookViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the note's position in the full list, which the listener indexes,
                    // not its row in the filtered list.
                    clickListener.onItemClick(view, notes.indexOf(note));
                }
            });
            notebookViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // indexOf compares with equals. With equal notes it reports the first one's
                    // index, and it reports -1 if the note is no longer in notes.
                    clickListener.onItemLongClick(view, notes.indexOf(note));
                    // Returning true consumes the long click, so the same press is not also a click.
                    return true;
                }
            });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, and every row uses item_notebook.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notebook, parent,false);
        return new NotebookViewHolder(view);
    }

    /**
     * Caches the description and date text views of an item_notebook row, plus its note_layout
     * container.
     */
    private static class NotebookViewHolder extends RecyclerView.ViewHolder{
        TextView descText,dateText;
        LinearLayout layout;
        public NotebookViewHolder(View itemView){
            super(itemView);

            descText = itemView.findViewById(R.id.note_desc);
            dateText = itemView.findViewById(R.id.note_date);
            layout = itemView.findViewById(R.id.note_layout);
        }
    }
}
