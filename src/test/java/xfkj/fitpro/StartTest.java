/*
 * Checks the launch sequence over two starts in one test. On a fresh start WelcomeActivity sends
 * the user to LoginActivity. Tapping tv_skip finishes the login screen and starts MenusActivity. A
 * second WelcomeActivity then goes straight to MenusActivity, because nothing is reset between the
 * two launches.
 */
package xfkj.fitpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xfkj.fitpro.activity.WelcomeActivity;
import xfkj.fitpro.activity.home.MenusActivity;
import xfkj.fitpro.activity.login.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshStartOpensLoginAndAfterSkipTheNextStartOpensHome() {
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume, so the welcome screen's start is already recorded
        // without idling the looper.
        Intent next = shadowOf(Robolectric.buildActivity(WelcomeActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        login.findViewById(R.id.tv_skip).performClick();
        assertTrue(login.isFinishing());
        // The home start is recorded on the application, not on the login activity, so it is read
        // from the application's shadow.
        assertEquals(MenusActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // This is the same app state as the first launch, so the stored skip is what changes the
        // target.
        next = shadowOf(Robolectric.buildActivity(WelcomeActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(MenusActivity.class.getName(), next.getComponent().getClassName());
    }
}
