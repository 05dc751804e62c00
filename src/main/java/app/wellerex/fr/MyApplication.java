/*
 * Sets process-wide static values when the application starts: API and website base URLs from
 * string resources, plus the default SharedPreferences. Other classes read them as static fields,
 * so they hold null until onCreate has run. Lifecycle callbacks keep activeActivities holding
 * every activity created and not yet destroyed.
 */
package app.wellerex.fr;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application  {

    private static final String TAG = "MyApplication";
    /**
     * Holds strong references to live activities; the destroyed callback is what keeps the list
     * from growing.
     */
    private final List<Activity> activeActivities = new ArrayList<>();
    public static String urlapi;
    public static String urlsite;
    public static SharedPreferences settings;

    @Override
    public void onCreate() {
        super.onCreate();

        urlapi = getResources().getString(R.string.urlapi);
        urlsite = getResources().getString(R.string.urlsiteweb);
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Added on creation and removed on destruction; the other lifecycle events are
                // ignored.
                activeActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activeActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override public void onActivityPaused(Activity activity) {
            }
            @Override public void onActivityStopped(Activity activity) {
            }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public void refreshAllActivitiesBackground() {
        for (Activity activity : activeActivities) {
            if (!activity.isDestroyed() && !activity.isFinishing()) {
            }
        }
    }
}
