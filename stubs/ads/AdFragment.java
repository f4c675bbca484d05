/*
 * Stand-in for the ad service's banner fragment. The ad service is not rebuilt here; this
 * shows a plain "Ad" placeholder where the banner would be.
 */
package ads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class AdFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView placeholder = new TextView(inflater.getContext());
        placeholder.setText("Ad");
        return placeholder;
    }
}
