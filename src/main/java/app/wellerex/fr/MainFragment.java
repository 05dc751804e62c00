package app.wellerex.fr;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainFragment extends BrowseSupportFragment{
    private static final String TAG = "MainFragment";
    private ArrayObjectAdapter mRowsAdapter;
    private Handler mHandler;
    private MyApplication myApplication;

    public MainFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("WIFIBLOG","onResume");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(Looper.getMainLooper());
        myApplication = (MyApplication) getActivity().getApplication();
        loadRows();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onActivityCreated(savedInstanceState);
        setupUIElements();
        setupEventListeners();
    }

    private void setupUIElements() {
        setTitle("WELLEREX STORE"); // Badge de titre
        setHeadersState(HEADERS_DISABLED); // Menu de gauche désactivé
        setHeadersTransitionOnBackEnabled(false);
        setBadgeDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.ic_banner_foreground));

    }

   private void loadRows() {
        new Thread(() -> {
            try {
                // 1. On s'assure que les données de base sont chargées
                AppList.setupMovies();

                JSONObject categories = AppList.getListCath();
                if (categories == null || categories.length() == 0) return;

                // 2. Préparer l'adaptateur principal
                ListRowPresenter rowPresenter = new ListRowPresenter();
                rowPresenter.setShadowEnabled(true);
                ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(rowPresenter);

                int i = 0;

                // 3. Itérer sur chaque catégorie du JSONObject
                Iterator<String> keys = categories.keys();
                while (keys.hasNext()) {
                    String categoryName = keys.next();
                    JSONArray idsArray = categories.getJSONArray(categoryName);

                    // 4. Adaptateur spécifique pour la ligne de cette catégorie
                    ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new CardApp());

                    for (int j = 0; j < idsArray.length(); j++) {
                        int id = idsArray.getInt(j);
                        App movie = AppList.getMovieById(id);
                        if (movie != null) {
                            listRowAdapter.add(movie);
                        }
                    }

                    if (listRowAdapter.size() > 0) {
                        // Création de l'en-tête de la ligne avec le nom de la catégorie
                        HeaderItem header = new HeaderItem(i, categoryName);
                        rowsAdapter.add(new ListRow(header, listRowAdapter));
                        i++;
                    }
                }

                // 5. Mise à jour de l'interface
                mHandler.post(() -> {
                    if (getActivity() != null && getView() != null) {
                        // On attend que l'UI soit en position de recevoir les données
                        prepareEntranceTransition();

                        // On assigne l'adaptateur complet
                        mRowsAdapter = rowsAdapter;
                        setAdapter(mRowsAdapter);

                        // 6. Gestion du focus : On demande de sélectionner la première ligne
                        // On utilise un petit délai (200ms) pour être certain que l'adaptateur
                        // est complètement "mesuré" par le moteur de rendu Leanback
                        mHandler.postDelayed(() -> {
                            if (getActivity() != null) {
                                startEntranceTransition(); // Lance l'animation d'apparition
                                setSelectedPosition(0); // Sélectionne la ligne d'index 0
                            }
                        }, 200);
                    }
                });

            } catch (Exception e) {
                // L'écran reste vide : l'erreur de chargement est consignée
                Log.e(TAG, "Erreur de chargement du catalogue", e);
            }
        }).start();
    }

    private void setupEventListeners() {
        setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                if (item instanceof App) {
                    App mSelectedMovie = (App) item;
                    Log.d(TAG, "Clic sur : " + mSelectedMovie.getTitle());

                    Intent intent = new Intent(getActivity(), DetailsActivity.class);
                    intent.putExtra(DetailsActivity.APP, mSelectedMovie);

                    ImageCardView cardView = (ImageCardView) itemViewHolder.view;

                    Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(
                            getActivity(),
                            cardView.getMainImageView(), // L'image qui va s'agrandir
                            DetailsActivity.SHARED_ELEMENT_NAME // Nom de la transition partagée
                    ).toBundle();

                    getActivity().startActivity(intent, bundle);
                }
            }
        });
    }
}
