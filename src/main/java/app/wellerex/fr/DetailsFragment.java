/*
 * Shows a TV details screen for one catalog entry and lets the user install, update or open the
 * Android package it describes. onCreate reads an id from the launching intent and looks the entry
 * up in AppList. It then builds the adapter, the overview row and the description row in that
 * order. The overview row chooses its buttons by querying the PackageManager, and that same check
 * sets isDebug, which the update click reads. Installing enqueues a DownloadManager download whose
 * completion receiver opens the system installer; pending receivers are kept in downloadReceivers
 * so onDestroy can unregister them.
 */
package app.wellerex.fr;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.DetailsOverviewRowPresenter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

public class DetailsFragment extends DetailsSupportFragment {

    private static final String TAG = "DetailsFragment";
    /**
     * The entry taken from AppList, not the copy carried by the intent; click handlers and
     * installApp read its URLs, package name and title.
     */
    private App mSelectedMovie;
    private ArrayObjectAdapter mAdapter;
    /**
     * Written only when the package is installed, from its debuggable flag; otherwise stays false,
     * so action 2 would use the release URL.
     */
    private boolean isDebug=false;
    /**
     * Remote versions stay 0 when the catalog string is empty, which means no update button can
     * appear, since an installed versionCode is never below 0.
     */
    long remoteVersion = 0;
    long remoteVersionDebug = 0;
    private long installedVersionCode;
    /**
     * One receiver per installApp call whose download has not yet completed; entries leave the
     * list on completion or in onDestroy.
     */
    private final List<BroadcastReceiver> downloadReceivers = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate DetailsFragment"  );
        super.onCreate(savedInstanceState);

        // Requires the launching intent to carry an App extra under DetailsActivity.APP; only its
        // id is used.
        App temp = (App) getActivity().getIntent().getSerializableExtra(DetailsActivity.APP);
        mSelectedMovie = AppList.getMovieById(temp.getId());

        // An id unknown to AppList closes the activity without building any row.
        if (mSelectedMovie != null) {
            // Order matters: setupAdapter creates mAdapter, which the next two calls append to, so
            // the overview row sits above the description.
            setupAdapter();
            setupDetailsOverviewRow();
            setupDescriptionRow();

        } else {
            getActivity().finish();
        }
    }
    private void setupAdapter() {
        // 1. Le Presenter personnalisé
        DetailsDescriptionPresenter descriptionPresenter = new DetailsDescriptionPresenter();

        // 2. Le Presenter de la ligne de détails
        DetailsOverviewRowPresenter detailsPresenter = new DetailsOverviewRowPresenter(descriptionPresenter);
        detailsPresenter.setBackgroundColor(Color.parseColor("#262626"));

        // Action ids match those created in setupDetailsOverviewRow: 1 install, 2 update, 3 open.
        detailsPresenter.setOnActionClickedListener(action -> {
            if (action.getId() == 1) {
                // Vers l'installation simple
                installApp(mSelectedMovie.getUrl());
            } else if (action.getId() == 2) {
                // Logique de mise à jour : Teste le type installé et lance la bonne version
                if (isDebug) {
                    // isDebug mirrors the installed build, so a debuggable install is updated from
                    // getUrlDebug and a release one from getUrl.
                    Log.d(TAG, "Lancement MAJ version DEBUG");
                    installApp(mSelectedMovie.getUrlDebug());
                } else {
                    Log.d(TAG, "Lancement MAJ version RELEASE");
                    installApp(mSelectedMovie.getUrl());
                }
            } else if (action.getId() == 3) {
                // Ouvre l'application installée
                openApp(mSelectedMovie.getApkName());
            }

        });

        // Routes DetailsOverviewRow items to detailsPresenter and the description ListRow to
        // rowPresenter; any other row class would have no presenter.
        ClassPresenterSelector selector = new ClassPresenterSelector();
        selector.addClassPresenter(DetailsOverviewRow.class, detailsPresenter);
        ListRowPresenter rowPresenter = new ListRowPresenter();
        rowPresenter.setShadowEnabled(false);
        rowPresenter.setSelectEffectEnabled(false);
        rowPresenter.setRowHeight(500);
        selector.addClassPresenter(ListRow.class, rowPresenter);

        mAdapter = new ArrayObjectAdapter(selector);
        setAdapter(mAdapter);
    }
    /**
     * Resolves the package's launcher activity; getLaunchIntentForPackage returns null when the
     * package is missing or declares no launcher entry, which leads to the error toast.
     */
    private void openApp(String packageName) {
        // 1. Sécurité : on vérifie que le nom du package n'est pas vide
        if (packageName == null || packageName.isEmpty()) {
            Log.e(TAG, "Nom du package invalide");
            return;
        }

        // 2. Création de l'Intent
        // On récupère le PackageManager pour trouver l'activité principale (Launch Activity) de l'app
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(packageName);

        if (intent != null) {
            // Needed because the target activity belongs to another app and is started in its own
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // 3. Gestion d'erreur : aucune activité de lancement trouvée pour ce package
            Log.e(TAG, "Impossible d'ouvrir l'application : " + packageName);
            Toast.makeText(getContext(), "Erreur : Impossible d'ouvrir l'application", Toast.LENGTH_SHORT).show();
        }
    }
    private void setupDetailsOverviewRow() {
        final DetailsOverviewRow row = new DetailsOverviewRow(mSelectedMovie);

        // The logo loads asynchronously and is bound to this fragment's lifecycle; the row shows
        // no image until Glide delivers the 300×300 drawable.
        Glide.with(this)
                .load(mSelectedMovie.getLogoUrl())
                .centerCrop()
                .into(new SimpleTarget<Drawable>(300, 300) {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        row.setImageDrawable(resource);
                    }
                });

        final ArrayObjectAdapter actionAdapter = new ArrayObjectAdapter();

        // Exactly one of install or open is always added; update is added only alongside open.
        boolean pasInstalled = !isInstalled(mSelectedMovie.getApkName());
        if (pasInstalled) {
            actionAdapter.add(new Action(1, "INSTALLER"));
        } else {
            actionAdapter.add(new Action(3, "OUVRIR"));

            try {
                // 1. Récupérer les informations du paquet installé
                PackageManager pm = getContext().getPackageManager();
                // A second lookup is needed to read the version code and application flags.
                PackageInfo packageInfo = pm.getPackageInfo(mSelectedMovie.getApkName(), 0);

                // 2. Obtenir le versionCode local (le compteur numérique entier)

                installedVersionCode = packageInfo.getLongVersionCode();

                // 3. Obtenir le versionCode distant
                if(!TextUtils.isEmpty(mSelectedMovie.getVersion()))
                {
                    // The catalog string is parsed as a double and truncated, so "12" and "12.9"
                    // both give 12; a non-numeric string throws NumberFormatException, which the
                    // catch below does not handle.
                    remoteVersion =  (long) Double.parseDouble(mSelectedMovie.getVersion());
                }

                if(!TextUtils.isEmpty(mSelectedMovie.getVersionDebug())) {
                    remoteVersionDebug = (long) Double.parseDouble(mSelectedMovie.getVersionDebug());
                }

                // 4. Tester si l'application est débogable (Debug vs Release)
                if ((packageInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    // C'est une version DEBUG
                    isDebug = true;
                    // Example: installed 41 and remote debug 42 adds the update button; 42 or 43
                    // installed adds nothing.
                    if (installedVersionCode < remoteVersionDebug) {
                        actionAdapter.add(new Action(2, "MAJ (DEBUG)"));
                    }
                } else {
                    isDebug = false;
                    // C'est une version RELEASE
                    if (installedVersionCode < remoteVersion) {
                        actionAdapter.add(new Action(2, "METTRE À JOUR"));
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // En théorie, on ne devrait pas arriver ici car !isInstalled a déjà géré ça
                Log.d("AppVersionCheck", "Application non installée");
            }
        }

        row.setActionsAdapter(actionAdapter);
        mAdapter.add(row);
    }
    /**
     * Returns false for a null or empty name without querying; otherwise true only if the
     * PackageManager knows the package.
     */
    private boolean isInstalled(String packageName) {
        if (packageName == null || packageName.isEmpty()) return false;
        try {
            getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Ajoute une ligne personnalisée affichant la description complète
     * sous la ligne d'actions.
     */
    private void setupDescriptionRow() {
        // Only a null description skips the row; an empty string still adds it.
        if (mSelectedMovie.getDescription() != null) {
            HeaderItem header = new HeaderItem(0, "DESCRIPTION COMPLÈTE");

            // A one-item row whose single element is the whole entry, rendered by
            // DetailsDescriptionPresenterBas.
            ArrayObjectAdapter descAdapter = new ArrayObjectAdapter(new DetailsDescriptionPresenterBas());
            descAdapter.add(mSelectedMovie);

            ListRow descriptionRow = new ListRow(header, descAdapter);
            mAdapter.add(descriptionRow);
        }
    }
    private void installApp(String urlLink) {
        if (urlLink == null || urlLink.isEmpty()) {
            Toast.makeText(getContext(), "URL de téléchargement invalide", Toast.LENGTH_SHORT).show();
            return;
        }

        // Informer l'utilisateur via un Toast léger
        Toast.makeText(getContext(), "Téléchargement en cours...", Toast.LENGTH_SHORT).show();

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(urlLink));
        request.setTitle("Téléchargement de " + mSelectedMovie.getTitle());
        request.setDescription("Préparation de l'installation");
        // The file is named after the package name, e.g. "com.example.app.apk", in the public
        // Downloads directory.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mSelectedMovie.getApkName() + ".apk");

        // Rendre la notification visible pendant et après le téléchargement
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned id is the only link between this request and the completion broadcast
        // below.
        long downloadId = manager.enqueue(request);

        // Création d'un récepteur pour savoir quand le téléchargement est fini
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The completion broadcast is sent for every download on the device, so the id
                // check ignores other downloads.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId == id) {
                    // Le téléchargement est fini, on lance l'installation
                    Uri uri = manager.getUriForDownloadedFile(downloadId);
                    if (uri != null) {
                        startSystemInstall(uri);
                    }
                    // On désenregistre le récepteur une fois le travail fait
                    getContext().unregisterReceiver(this);
                    downloadReceivers.remove(this);
                }
            }
        };

        // Enregistrement du récepteur en fonction de la version d'Android (Compatibilité API 33+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33, a runtime-registered receiver must declare an exported flag; this
            // broadcast is sent by the system DownloadManager.
            getContext().registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        } else {
            getContext().registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        downloadReceivers.add(onComplete);
    }

    @Override
    public void onDestroy() {
        // Les téléchargements encore en cours ne lanceront pas l'installation après la sortie de l'écran
        for (BroadcastReceiver receiver : downloadReceivers) {
            // Only receivers whose downloads have not completed remain here.
            getContext().unregisterReceiver(receiver);
        }
        downloadReceivers.clear();
        super.onDestroy();
    }

    private void startSystemInstall(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the package installer open the content URI owned by DownloadManager.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "Erreur lors du lancement de l'installation", e);
            // Secours : ouvrir le gestionnaire de téléchargements si l'installeur ne peut pas être lancé
            try {
                // Falls back to the system downloads list when no activity accepts the APK intent;
                // if that also fails, the user is told to open the file by hand.
                startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
            } catch (Exception e2) {
                Toast.makeText(getContext(), "Erreur : Ouvrez manuellement le fichier téléchargé", Toast.LENGTH_LONG).show();
            }
        }
    }

}
