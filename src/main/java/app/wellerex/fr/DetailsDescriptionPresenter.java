package app.wellerex.fr;

import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;

public class DetailsDescriptionPresenter extends AbstractDetailsDescriptionPresenter {
    @Override
    protected void onBindDescription(ViewHolder viewHolder, Object item) {
        App app = (App) item; // On récupère l'objet App

        if (app != null) {
            // 1. Titre (Le nom de l'application)
            viewHolder.getTitle().setText(app.getTitle());

            // 2. Subtitle : nom de l'APK et version
            String apkDisplay = app.getApkName() + " • Version " + app.getVersion();
            viewHolder.getSubtitle().setText(apkDisplay);

            // 3. Body (description courte)
            viewHolder.getBody().setText(app.getDescriptionCourt());
        }
    }
}
