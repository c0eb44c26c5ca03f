/*
 * Routes the app at launch. After setting its layout, it starts either home or login and finishes
 * itself, so back does not return to it.
 */
package xfkj.fitpro.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import xfkj.fitpro.activity.home.MenusActivity;
import xfkj.fitpro.activity.login.LoginActivity;
import xfkj.fitpro.databinding.ActivityWelcomeBinding;
import xfkj.fitpro.db.DBHelper;
import xfkj.fitpro.utils.MySPUtils;

/**
 * Launcher: shows the splash, then home for a logged-in user or one who skipped login before,
 * else login.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ActivityWelcomeBinding.inflate(getLayoutInflater()).getRoot());
        // Either a stored login or the skip flag is enough; for example, a user who skipped login
        // and never logged in still goes home.
        boolean home = DBHelper.isLogin() || MySPUtils.isSkip();
        startActivity(new Intent(this, home ? MenusActivity.class : LoginActivity.class));
        finish();
    }
}
