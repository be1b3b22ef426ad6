package com.synotec.shine;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, as Robolectric hosts the app (not a test; the default test run leaves it out): the
 * backend stand-in as the app's backend, a user signed in as sign-in would leave it, then the
 * launcher activity. Run it with: mvn -q test -Dtest=HomePageStart
 */
public class HomePageStart extends BackendTestCase {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The same preferences sign-in leaves: the id that requests send, plus a display name.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("user_id", "1").putString("name", "Asha Verma").commit();
        // Resolved from the manifest, so it starts whichever activity is marked as launcher.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomePage home = Robolectric.buildActivity(HomePage.class, launcher).setup().get();
        // Printed only. Nothing is asserted, which is why this class is not counted among the
        // tests.
        System.out.println("HomePage, Reading: " + rows(home.findViewById(R.id.listView_home)));
    }
}
