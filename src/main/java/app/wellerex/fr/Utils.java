/*
 * Static networking helpers plus a device-type probe. GET requests can run synchronously on the
 * caller's thread or through the shared single-thread executor; POST runs only asynchronously.
 * Async results reach ResponseCallback on the executor thread, not the main thread, so UI work
 * must be posted back by the caller. detectDeviceType maps the configuration to "tv", "tablette"
 * or "mobile".
 */
package app.wellerex.fr;

import android.content.Context;
import android.content.res.Configuration;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

public class Utils {


    /**
     * With one worker thread, async requests run one after another in submission order; a slow
     * request delays all later ones.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Interface de callback pour gérer les réponses reçues ou les erreurs
     */
    public interface ResponseCallback {
        void onResponse(String response);
        /**
         * Unless overridden, a failure is only printed and onResponse is never called.
         */
        default void onError(Exception e) {
            e.printStackTrace();
        }
    }

    public static String sendHttpGETRequest(CharSequence strURL) {
        return sendHttpGETRequest(strURL, null);
    }

    public static void sendHttpGETRequestAsync(CharSequence strURL, ResponseCallback callback) {
        sendHttpGETRequestAsync(strURL, null, callback);
    }

    /**
     * An exception thrown inside onResponse is not caught here; only RuntimeExceptions from the
     * request itself reach onError.
     */
    public static void sendHttpGETRequestAsync(CharSequence strURL, String authorization, ResponseCallback callback) {
        executor.execute(() -> {
            String response;
            try {
                response = sendHttpGETRequest(strURL, authorization);
            } catch (RuntimeException e) {
                callback.onError(e);
                return;
            }
            callback.onResponse(response);
        });
    }

    public static String sendHttpGETRequest(CharSequence strURL, String authorization) {
        // Sets a permit-all StrictMode policy on the calling thread, which lets the synchronous
        // form perform network I/O there; the policy stays set on that thread afterwards.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        StringBuilder stringBuilder = new StringBuilder();
        long currentTimeMillis = System.currentTimeMillis();
        System.out.println("sendHttpGETRequest : " + strURL + "&" + currentTimeMillis);
        HttpsURLConnection connection = null;
        try {
            // A timestamp is always appended after "&", so the URL is expected to already have a
            // query string, e.g. "…/list?x=1" becomes "…/list?x=1&<millis>". The cast admits only
            // HTTPS; an http URL throws ClassCastException, rethrown below as RuntimeException.
            connection = (HttpsURLConnection) new URL(strURL + "&" + currentTimeMillis).openConnection();
            if (authorization != null && !authorization.isEmpty()) {
                connection.setRequestProperty("Authorization", authorization);
            }
            // Lines are joined with no separators, so the returned body has its line breaks
            // removed.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    return stringBuilder.toString();
                }
                System.out.println("sendHttpGETRequest : " + line);
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            System.out.println("ER sendHttpGETRequest : " + e);
            // Every failure leaves as an unchecked exception, which is what the async wrapper
            // catches.
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            System.out.println("ER sendHttpGETRequest : " + e);
            throw new RuntimeException(e);
        } finally {
            if (connection != null) {
                // Runs on the success path too, after the return value is built.
                connection.disconnect();
            }
        }
    }
private static boolean forceTvsurMobile;
private static boolean forceMobilsurTv;

    /**
     * Sends postParams as a UTF-8 JSON body and passes the whole response text to the callback.
     * Non-2xx bodies are read from the error stream and also go to onResponse; the status code is
     * not passed on.
     */
    public static void sendHttpPostRequestAsync(String urltext, String postParams, ResponseCallback callback) {
        executor.execute(() -> {
            try {
                System.out.println("sendHttpGETRequest : " + urltext);
                System.out.println("sendHttpGETRequest : " + postParams);
                // 1. Connexion HTTP
                URL url = new URL(urltext);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("X-App-Token", "YOUR_APP_TOKEN");

                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                conn.setRequestProperty("Accept", "application/json");


                // 2. Envoi des données
                try (OutputStream os = conn.getOutputStream()) {
                    // A null postParams throws here and is delivered to onError.
                    byte[] input = postParams.getBytes("utf-8");
                    os.write(input, 0, input.length);
                }

                // 3. Lecture de la réponse
                int responseCode = conn.getResponseCode();

                // On choisit la lecture selon le succès ou l'échec du code HTTP
                InputStream stream = (responseCode >= 200 && responseCode < 300)
                        ? conn.getInputStream()
                        : conn.getErrorStream();

                // getErrorStream returns null when the server sent no error body; the reader then
                // throws and onError receives it.
                try (BufferedReader br = new BufferedReader(new InputStreamReader(stream, "utf-8"))) {
                    StringBuilder response = new StringBuilder();
                    String responseLine;
                    while ((responseLine = br.readLine()) != null) {
                        System.out.println("sendHttpGETRequest : " + responseLine);
                        // Each line is trimmed and appended without separators.
                        response.append(responseLine.trim());
                    }

                    // On renvoie la réponse au callback

                        callback.onResponse(response.toString());

                }

            } catch (Exception e) {
                // Failures inside onResponse also land here, because the callback call sits inside
                // this try.
                callback.onError(e);
            }
        });
    }

    public static String detectDeviceType(Context context) {
        // 1. Notre logique de détection Android
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;

        String logicMode;

        switch (uiMode) {
            case Configuration.UI_MODE_TYPE_TELEVISION:
            case Configuration.UI_MODE_TYPE_APPLIANCE:
                logicMode = "tv";
                break;

            case Configuration.UI_MODE_TYPE_DESK:
                logicMode = "tablette";
                break;

            default:
                // The string "null" marks a type that was not recognized.
                logicMode = "null";
                break;
        }
        // Sinon, on se base sur la plus petite largeur d'écran
        if (logicMode.equals("null")) {
            int smallestWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
            // Example: a smallest width of 600 dp or more gives "tablette"; 411 dp gives "mobile".
            if(smallestWidthDp >=600){
                logicMode = "tablette";
            }
            else{
                logicMode = "mobile";
            }
        }

        // 2. Retour du mode détecté
        return logicMode;
    }
}
