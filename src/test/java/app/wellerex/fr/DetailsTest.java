/*
 * Drives DetailsActivity over the test catalogue and checks its buttons against what the
 * Robolectric package manager reports as installed. Install and update are checked through the
 * shadow DownloadManager, and the installer is checked through the completion broadcast. Open is
 * checked through a launcher intent registered by hand. Each test serves the catalogue first,
 * fakes installed packages with install(), and reads or clicks the screen through Screens.
 */
package app.wellerex.fr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    private Application app;

    @Before
    public void serve() throws Exception {
        // Serving the catalogue also reloads AppList, so each test starts from the test
        // catalogue's entries.
        Screens.serveTestCatalogue();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aCardClickShowsTheDetailsOfAnAppThatIsNotInstalled() throws Exception {
        MainActivity main = Screens.browse();
        Screens.click(main, "Lecteur Vidéo");
        // The card click starts DetailsActivity, and that exact intent is replayed here, so the
        // screen receives the same extra a real click passes.
        DetailsActivity details = Screens.details(shadowOf(main).getNextStartedActivity());

        List<String> lines = Screens.read(details);
        assertTrue(lines.toString(), lines.containsAll(List.of("Lecteur Vidéo", "fr.test.lecteur • Version 12",
                "Lit les vidéos", "INSTALLER", "DESCRIPTION COMPLÈTE")));
        WebView description = details.findViewById(R.id.description_webview);
        // The full description is passed to the WebView as HTML through loadDataWithBaseURL, with
        // the catalogue text wrapped in a body paragraph.
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data
                .contains("<body><p>Le lecteur préféré de la maison</p></body>"));
    }

    @Test
    public void installDownloadsTheApkThenStartsTheInstaller() {
        DetailsActivity details = Screens.details(1);
        Screens.click(details, "INSTALLER");
        DownloadManager.Request request = onlyDownload("https://localhost:8443/lecteur.apk");
        // The APK is saved under the public Download directory, named after the package with
        // ".apk".
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/fr.test.lecteur.apk"));

        // The shadow request is marked successful, and then the system's completion broadcast is
        // imitated with the request's id.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(request).getId()));
        // The broadcast is only delivered once the main looper runs, and only then does the
        // receiver start the installer.
        shadowOf(Looper.getMainLooper()).idle();
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());

        // For id 3 the test expects the invalid-URL toast instead of a download.
        Screens.click(Screens.details(3), "INSTALLER");
        assertEquals("URL de téléchargement invalide", ShadowToast.getTextOfLatestToast());

        // Leaving the screen before the download ends lets go of its receiver.
        ActivityController<DetailsActivity> left = Robolectric.buildActivity(DetailsActivity.class,
                new Intent(app, DetailsActivity.class).putExtra(DetailsActivity.APP, AppList.getMovieById(1))).setup();
        Screens.click(left.get(), "INSTALLER");
        // The activity is destroyed while its download is still pending, before any completion
        // broadcast.
        left.destroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
    }

    @Test
    public void updateDownloadsTheBuildThatIsInstalled() {
        // A release build below version; the catalogue gives this app no version_debug.
        install("fr.test.meteo", 2, 0);
        Screens.click(Screens.details(2), "METTRE À JOUR");
        onlyDownload("https://localhost:8443/meteo.apk");

        // The meteo request is cleared so that onlyDownload's count of exactly one applies to the
        // debug update alone.
        ShadowDownloadManager.reset();
        install("fr.test.lecteur", 14, ApplicationInfo.FLAG_DEBUGGABLE);
        DetailsActivity details = Screens.details(1);
        // With a debuggable build at version 14, the screen offers open plus a debug-specific
        // update.
        assertTrue(Screens.read(details).containsAll(List.of("OUVRIR", "MAJ (DEBUG)")));
        Screens.click(details, "MAJ (DEBUG)");
        onlyDownload("https://localhost:8443/lecteur-debug.apk");
    }

    @Test
    public void openStartsTheLaunchIntentOrSaysItCannot() {
        // This is the same debuggable install as in the update test, only at version 15, and the
        // debug update button is expected to go away.
        install("fr.test.lecteur", 15, ApplicationInfo.FLAG_DEBUGGABLE);
        ComponentName launcher = new ComponentName("fr.test.lecteur", "fr.test.lecteur.Main");
        // A MAIN/LAUNCHER activity is registered so that the package manager can hand out a launch
        // intent for this package.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        DetailsActivity details = Screens.details(1);
        assertFalse(Screens.read(details).contains("MAJ (DEBUG)"));
        Screens.click(details, "OUVRIR");
        assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());

        // No launcher activity is registered for meteo, so opening it must end in the error toast.
        install("fr.test.meteo", 3, 0);
        Screens.click(Screens.details(2), "OUVRIR");
        assertEquals("Erreur : Impossible d'ouvrir l'application", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a PackageInfo with a long version code and application flags and registers it with
     * the shadow package manager. FLAG_DEBUGGABLE is what marks an install as a debug build in
     * these tests.
     */
    private void install(String packageName, long versionCode, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.setLongVersionCode(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The one download enqueued, checked against its URL. */
    private DownloadManager.Request onlyDownload(String url) {
        // The shadow of the system DownloadManager keeps every enqueued request, so the test can
        // count them and read them back.
        ShadowDownloadManager downloads = Shadow.extract(app.getSystemService(DownloadManager.class));
        // Exactly one request must be enqueued, so a missing download or a duplicate fails here.
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(url, shadowOf(request).getUri().toString());
        return request;
    }
}
