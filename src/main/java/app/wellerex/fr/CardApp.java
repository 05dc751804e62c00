/*
 * Presents each App as a Leanback ImageCardView with its title, a "Version : …" line and a logo
 * that Glide loads, falling back to a default drawable. The card's background and info area switch
 * between two greys as selection changes, and binding resets them to the unselected grey.
 * Unbinding clears the images of a recycled card.
 */
package app.wellerex.fr;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;

public class CardApp extends Presenter {
    private static final String TAG = "CardApp"; // Balise de log centrale

    /**
     * Pixel size passed to setMainImageDimensions for each card's main image.
     */
    private static final int CARD_WIDTH = 400;
    private static final int CARD_HEIGHT = 230;

    /**
     * Reloaded on every onCreateViewHolder. It serves as the Glide error image and as the image
     * used when the logo URL is empty.
     */
    private Drawable mDefaultCardImage;
    /**
     * These colours are shared by all instances and are set again on each
     * updateCardBackgroundColor call.
     */
    private static int sSelectedBackgroundColor;
    private static int sDefaultBackgroundColor;

    private static void updateCardBackgroundColor(ImageCardView view, boolean selected) {
        sDefaultBackgroundColor = Color.parseColor("#262626");
        sSelectedBackgroundColor = Color.parseColor("#444444");

        int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;
        view.setBackgroundColor(color);
        view.setInfoAreaBackgroundColor(color);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder : Création d'une nouvelle vue de carte");

        mDefaultCardImage = ContextCompat.getDrawable(parent.getContext(), R.drawable.app_item_selector);

        // setSelected is overridden so the background colour follows focus; the colour is applied
        // before the framework updates the selected state.
        ImageCardView cardView = new ImageCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
        updateCardBackgroundColor(cardView, false);

        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // The item must be an App, otherwise the cast throws ClassCastException.
        App app = (App) item;
        ImageCardView cardView = (ImageCardView) viewHolder.view;

        Log.d(TAG, "onBindViewHolder : Liaison de l'app -> " + app.getTitle());

        cardView.setTitleText(app.getTitle());
        cardView.setContentText("Version : " + app.getVersion());

        // --- LOGIQUE GLIDE ---
        if (app.getLogoUrl() != null && !app.getLogoUrl().isEmpty()) {
            Log.d(TAG, "Chargement Glide pour : " + app.getLogoUrl());

            Glide.with(viewHolder.view.getContext())
                    .load(app.getLogoUrl())
                    .centerCrop()
                    .error(mDefaultCardImage)
                    .into(cardView.getMainImageView());
        } else {
            Log.w(TAG, "LogoUrl nul pour " + app.getTitle() + ", utilisation de l'image par défaut.");
            cardView.setMainImage(mDefaultCardImage);
        }

        // A recycled card might still show the selected colour, so binding resets it to the
        // unselected one.
        updateCardBackgroundColor(cardView, false);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        Log.d(TAG, "onUnbindViewHolder");
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // Clearing both images drops the drawables held by a view that is about to be reused.
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }
}
