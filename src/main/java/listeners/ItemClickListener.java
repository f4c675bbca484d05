package listeners;

import android.view.View;

/**
 * Receives taps and long presses on a list row, with the row's position.
 */
public interface ItemClickListener {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
