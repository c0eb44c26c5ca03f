/*
 * Builds a placeholder screen from the intent alone: initData chooses the title and writes the
 * extras out as text.
 */
package xfkj.fitpro.base;

import android.os.Bundle;
import android.widget.TextView;

import java.util.TreeSet;

import xfkj.fitpro.R;

/**
 * A screen that only opens: shows its title (the caller's "Title" extra, else titleRes()) and
 * lists what the caller handed it.
 */
public abstract class SimpleTitleActivity extends NewBaseActivity {

    protected abstract int titleRes();

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        CharSequence title = getIntent().getCharSequenceExtra("Title");
        setTitle(title != null ? title.toString() : getString(titleRes()));
        Bundle extras = getIntent().getExtras();
        StringBuilder content = new StringBuilder();
        if (extras != null) {
            // A TreeSet sorts the keys so the text is stable, and natural order puts uppercase
            // first: extras {a=1, Title=X} give "Title: X\na: 1". The title extra is listed too.
            for (String key : new TreeSet<>(extras.keySet())) {
                content.append(key).append(": ").append(extras.get(key)).append('\n');
            }
        }
        ((TextView) findViewById(R.id.tv_content)).setText(content.toString().trim());
    }

    @Override
    public void initListener() {
    }
}
