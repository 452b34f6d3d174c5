/*
 * Resolves the launch intent from the packaged manifest and builds whichever activity it names,
 * using that same intent. It then checks that the activity is EditActivity and that its first slot
 * button is on screen. A manifest whose launcher entry points elsewhere fails here.
 */
package brinovan.couplephotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brinovan.couplephotosuit.Act.EditActivity;

/** Starts the app as a launcher does, through the manifest's launch intent. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensEditActivity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException when the named class is not an Activity, failing
        // the test early.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(EditActivity.class, activity.getClass());
        assertTrue(activity.findViewById(R.id.imgglry1).isShown());
    }
}
