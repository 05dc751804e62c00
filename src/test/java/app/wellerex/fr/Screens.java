package app.wellerex.fr;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.RowHeaderView;

import catalogue.CatalogueServer;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared by the tests and the start: serves a catalogue through the stand-in and reads the browse screen. */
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

    /** Adds what a view shows to lines: each row's category, and each card's title and content text. */
    static void read(View view, List<String> lines) {
        if (view instanceof RowHeaderView) {
            lines.add(((RowHeaderView) view).getText().toString());
        } else if (view instanceof ImageCardView) {
            ImageCardView card = (ImageCardView) view;
            lines.add("  " + card.getTitleText() + " | " + card.getContentText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                read(group.getChildAt(i), lines);
            }
        }
    }
}
