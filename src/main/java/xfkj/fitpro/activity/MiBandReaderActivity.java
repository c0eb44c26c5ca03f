package xfkj.fitpro.activity;

import xfkj.fitpro.R;
import xfkj.fitpro.base.SimpleTitleActivity;

public class MiBandReaderActivity extends SimpleTitleActivity {
    @Override
    protected int titleRes() {
        return R.string.title_mi_band_reader;
    }
}
