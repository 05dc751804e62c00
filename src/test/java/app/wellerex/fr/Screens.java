package app.wellerex.fr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.ImageCardView;

import catalogue.CatalogueServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared by the tests and the start: serves a catalogue through the stand-in, starts, reads and clicks screens. */
final class Screens {

    private Screens() {
    }

    static void serve(File catalogue) throws Exception {
        CatalogueServer.serve(RuntimeEnvironment.getApplication().getString(R.string.urlapi), catalogue);
    }

    /** Serves src/test/resources/catalogue.json and drops the app list read before. */
    static void serveTestCatalogue() throws Exception {
        serve(new File(Screens.class.getResource("/catalogue.json").toURI()));
        AppList.reloadList();
    }

    /** Starts MainActivity, waits for MainFragment's worker, then runs the 200 ms entrance transition. */
    static MainActivity browse() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment fragment = (MainFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_browse_fragment);
        for (int i = 0; fragment.getAdapter() == null && i < 1000; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity;
    }

    /** Starts DetailsActivity as a card click does, with the catalogue's app of that id in the extra "App". */
    static DetailsActivity details(int id) {
        return details(new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra(DetailsActivity.APP, AppList.getMovieById(id)));
    }

    static DetailsActivity details(Intent intent) {
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** What an activity shows: each card's title and content text, and every other text on screen. */
    static List<String> read(Activity activity) {
        List<String> lines = new ArrayList<>();
        for (View view : shown(activity.getWindow().getDecorView(), new ArrayList<>())) {
            if (view instanceof ImageCardView) {
                ImageCardView card = (ImageCardView) view;
                lines.add("  " + card.getTitleText() + " | " + card.getContentText());
            } else if (((TextView) view).length() > 0) {
                lines.add(((TextView) view).getText().toString());
            }
        }
        return lines;
    }

    /** Clicks the shown card or text view that reads text, as the remote's centre key does. */
    static void click(Activity activity, String text) {
        for (View view : shown(activity.getWindow().getDecorView(), new ArrayList<>())) {
            if (text.contentEquals(view instanceof ImageCardView
                    ? ((ImageCardView) view).getTitleText() : ((TextView) view).getText())) {
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    /** The shown cards and text views below view, in layout order. */
    private static List<View> shown(View view, List<View> views) {
        if (!view.isShown()) {
            return views;
        }
        if (view instanceof ImageCardView || view instanceof TextView) {
            views.add(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                shown(group.getChildAt(i), views);
            }
        }
        return views;
    }
}
