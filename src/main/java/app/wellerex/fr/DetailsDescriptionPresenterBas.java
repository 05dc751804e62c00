package app.wellerex.fr;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.leanback.widget.Presenter;

public class DetailsDescriptionPresenterBas extends Presenter {
    private static final String TAG = "WebViewDebug";

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder: Création de la vue");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.detail_webview_description, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Vérification que l'item est bien une instance de votre classe App
        if (!(item instanceof App)) {
            Log.e(TAG, "onBindViewHolder: L'item n'est pas une instance de App !");
            return;
        }

        App app = (App) item;
        View view = viewHolder.view;
        WebView webView = view.findViewById(R.id.description_webview);

        int marginHorizontal = (int) (100f * view.getContext().getResources().getDisplayMetrics().density); // 100dp de marge
        int minimumWidth = view.getContext().getResources().getDisplayMetrics().widthPixels - marginHorizontal;

        view.setMinimumWidth(minimumWidth);
        Log.d(TAG, "onBindViewHolder: Largeur forcée à " + minimumWidth + "px");

        Log.d(TAG, "onBindViewHolder: Début du bind pour " + app.getTitle());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // On attend 200ms que le moteur de rendu finisse son calcul de flux
                view.postDelayed(() -> {
                    // getContentHeight() renvoie la hauteur en pixels "virtuels" (CSS)
                    int rawHtmlHeight = view.getContentHeight();

                    // On multiplie par la densité de l'écran pour avoir les pixels réels
                    float scale = view.getContext().getResources().getDisplayMetrics().density;
                    int pixelHeight = (int) (rawHtmlHeight * scale);

                    Log.d(TAG, "Hauteur du contenu calculée : " + rawHtmlHeight + " (Final: " + pixelHeight + "px)");

                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.height = 500;

                    view.setLayoutParams(params);

                    viewHolder.view.requestLayout();

                    if (viewHolder.view.getParent() != null) {
                        ((View) viewHolder.view.getParent()).requestLayout();
                    }
                }, 200);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(TAG, "WebView Error: " + description);
            }
        });

        // 2. Récupération de la description HTML
        String htmlData = app.getDescription();

        if (htmlData != null) {
            Log.d(TAG, "Contenu HTML à charger (longueur): " + htmlData.length());

            // Template HTML complet avec styles forcés pour la TV
            String finalHtml = "<html><head>" +
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                    "<style>" +
                    "body { " +
                    "color: white !important; " +
                    "font-family: sans-serif; " +
                    "font-size: 18px; " +
                    "line-height: 1.6; " +
                    "background-color: transparent !important; " +
                    "margin: 0; padding: 20px; " + // Ajoute une marge intérieure
                    "}" +
                    "h2, h3 { color: #00E5FF !important; }" + // Couleur cyan pour les titres
                    "</style></head><body>" + htmlData + "</body></html>";

            // 3. Configuration technique de la WebView
            webView.setBackgroundColor(android.graphics.Color.TRANSPARENT);

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDefaultTextEncodingName("UTF-8");

            // 4. Chargement des données
            webView.loadDataWithBaseURL(null, finalHtml, "text/html", "UTF-8", null);

            // Focusable pour permettre le scroll à la télécommande
            webView.setFocusable(true);

        } else {
            Log.w(TAG, "onBindViewHolder: La description de l'app est NULL");
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        Log.d(TAG, "onUnbindViewHolder: Nettoyage de la WebView");
        WebView webView = viewHolder.view.findViewById(R.id.description_webview);
        // Libère la mémoire en vidant la WebView quand elle n'est plus affichée
        webView.setWebViewClient(null);
        webView.loadUrl("about:blank");
    }
}
