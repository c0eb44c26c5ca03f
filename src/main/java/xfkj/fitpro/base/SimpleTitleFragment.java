/*
 * Fills a shared placeholder layout with the text a subclass returns from title().
 */
package xfkj.fitpro.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import xfkj.fitpro.R;

/**
 * A page that only opens and shows its title.
 */
public abstract class SimpleTitleFragment extends Fragment {

    protected abstract CharSequence title();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, using container only for layout parameters, because the
        // fragment manager adds the view itself; title() is asked again each time the view is
        // recreated.
        View view = inflater.inflate(R.layout.fragment_simple, container, false);
        ((TextView) view.findViewById(R.id.tv_content)).setText(title());
        return view;
    }
}
