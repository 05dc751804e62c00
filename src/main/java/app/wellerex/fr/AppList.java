/*
 * Keeps a static, lazily built copy of the app catalog, fetched once as a JSON array over HTTP.
 * setupMovies fills two shared fields in one pass: the list of App objects, and listcath, a JSON
 * object that maps each category name to an array of app ids. The getters build the data on first
 * use, and reloadList clears both fields so that the next getter call fetches again. The lookup
 * methods and Search scan the list through getList, so any of them can trigger the fetch.
 */
package app.wellerex.fr;

import android.util.Log;

import java.math.BigInteger;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppList {

	public static List<App> list;
	public static JSONObject listcath ;


	/**
	 * Goes up by one for each parsed app and is never reset, not even by reloadList, so it adds up
	 * across reloads.
	 */
	private static long count = 0;

	public static List<App> getList() {
		if (list == null) {
			list = setupMovies();
		}
		return list;
	}

	/**
	 * The test is on listcath, but setupMovies rebuilds both fields, so list is replaced as well.
	 */
	public static JSONObject getListCath() {
		if (listcath == null) {
			list = setupMovies();
		}
		return listcath;
	}

	public static void reloadList() {
		list = null;
		listcath = null;
	}


	/**
	 * The HTTP request runs synchronously on the calling thread. Both fields are reassigned before
	 * the request, so if parsing throws, they stay non-null with whatever was parsed so far, and
	 * the getters won't fetch again until reloadList is called.
	 */
	public static List<App> setupMovies() {
		list = new ArrayList<>();
		listcath = new JSONObject();
		try {
			// 1. Récupération de l'API
			String url = MyApplication.urlapi + "all/?";
			Log.d("MovieListAPP url : ", url);
			String response = Utils.sendHttpGETRequest(url);
			Log.d("MovieListAPP act : ", response);
			// The body must be a JSON array; any other body raises JSONException, which is
			// rethrown below as an unchecked RuntimeException.
			final JSONArray jsonArray = new JSONArray(response);
			if (jsonArray.length() != 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonApp = jsonArray.getJSONObject(i);
					// 2. Récupération des champs du JSON principal
					final int id = jsonApp.has("id") ? jsonApp.getInt("id") : 0;
					final String name = jsonApp.has("name") ? jsonApp.getString("name") : "";
					// nethoi_description : description longue
					final String nethoi_description = jsonApp.has("nethoi_description") ? jsonApp.getString("nethoi_description") : "";
					// short_description : description courte
					final String short_description = jsonApp.has("short_description") ? jsonApp.getString("short_description") : "";

					final String v = jsonApp.has("version") ? jsonApp.getString("version") : "";
					final String vd = jsonApp.has("version_debug") ? jsonApp.getString("version_debug") : "";
					final String Url = jsonApp.has("download_url") ? jsonApp.getString("download_url") : "";
					final String UrlDebug = jsonApp.has("download_url_debug") ? jsonApp.getString("download_url_debug") : "";

					// Récupération de l'URL du logo
					final String logo_url = jsonApp.has("logo_url") ? jsonApp.getString("logo_url") : "";

					final String apkname = jsonApp.has("apkname") ? jsonApp.getString("apkname") : "";

					// Ajout de l'App dans la liste
					list.add(buildMovieInfo(id, name, nethoi_description, short_description, v, vd, Url, UrlDebug, logo_url, apkname));
					count++;

					// --- GESTION CATEGORIES ---
					if (jsonApp.has("category")) {
						final JSONArray cats = jsonApp.getJSONArray("category");
						if (cats.length() > 0) {
							for (int y = 0; y < cats.length(); y++) {
								final String cat = cats.getString(y);
								indexAppInCategory(cat, id);
							}
						} else {
							indexAppInCategory("Autres", id);
						}
					} else {
						indexAppInCategory("Autres", id);
					}
				}
			}


		} catch (JSONException e) {
			throw new RuntimeException(e);
		}

		return list;
	}

	/**
	 * Creates the category array on first use, then appends. Ids are not deduplicated, so a
	 * category listed twice for one app holds that id twice.
	 */
	private static void indexAppInCategory(String category, int appId) throws JSONException {
		if (!listcath.has(category)) {
			listcath.put(category, new JSONArray());
		}
		JSONArray catArray = listcath.getJSONArray(category);
		// En JSON, mettre un int dans un array l'ajoute correctement
		catArray.put(appId);
	}

	/**
	 * Copies the parsed values one to one; the installed flag keeps its default of false.
	 */
	private static App buildMovieInfo(
			final int id,
			final String title,
			final String description,
			final String descriptionCourt,
			final String version,
			final String versiondebug,
			final String Url,
			final String UrlDebug,
            final String logo_url,
			final String apkname

	) {
		App movieAppInfo = new App();
		movieAppInfo.setId(id);
		movieAppInfo.setTitle(title);
		// Description reçoit nethoi_description (description longue)
		movieAppInfo.setDescription(description);
		// DescriptionCourt reçoit short_description
		movieAppInfo.setDescriptionCourt(descriptionCourt);
		movieAppInfo.setVersion(version);
		movieAppInfo.setVersionDebug(versiondebug);
		movieAppInfo.setUrl(Url);
		movieAppInfo.setUrlDebug(UrlDebug);
	    // Définir l'URL du logo
	    movieAppInfo.setLogoUrl(logo_url);
		movieAppInfo.setApkName(apkname);

		return movieAppInfo;
	}

	/**
	 * Returns the first entry in list order with this id, or null if none matches.
	 */
	public static App getMovieById(final int _id) {
		for (App app: getList()) {
			if (app.getId() == _id) return app;
		}
		return null;
	}

	/**
	 * A null or unknown name matches nothing, so the result is null.
	 */
	public static App getMovieByAppName(final String _appname) {
		for (App app: getList()) {
			if (app.getApkName().equals(_appname)) return app;
		}
		return null;
	}

	/**
	 * An app's id is added, at most once and in list order, in two cases: the query is all digits
	 * and equals the id as a number (BigInteger avoids overflow, and "007" matches 7), or the
	 * query is contained in the description, title or APK name after both sides are
	 * NFD-normalized, stripped of accent marks and lowercased, so "Étoile" matches "etoile". An
	 * empty query is contained in every string, so every app with a non-null field matches. A null
	 * query throws.
	 */
	public static ArrayList<Integer> Search(final String _search) {
		ArrayList<Integer> l = new ArrayList<Integer>();
		for (App  app: getList()) {
			if ((_search.matches("\\d+") && new BigInteger(_search).equals(BigInteger.valueOf(app.getId())))
					|| (app.getDescription()!= null && Normalizer.normalize(app.getDescription(), Normalizer.Form.NFD)
					.replaceAll("\\p{M}", "").toLowerCase().contains(Normalizer.normalize(_search, Normalizer.Form.NFD)
							.replaceAll("\\p{M}", "").toLowerCase()))
					|| (app.getTitle()!= null && Normalizer.normalize(app.getTitle(), Normalizer.Form.NFD)
					.replaceAll("\\p{M}", "").toLowerCase().contains(Normalizer.normalize(_search, Normalizer.Form.NFD)
							.replaceAll("\\p{M}", "").toLowerCase()))
					|| (app.getApkName() != null && Normalizer.normalize(app.getApkName(), Normalizer.Form.NFD)
					.replaceAll("\\p{M}", "").toLowerCase().contains(Normalizer.normalize(_search, Normalizer.Form.NFD)
							.replaceAll("\\p{M}", "").toLowerCase()))) {
				l.add(app.getId());
			}
		}
		return l;
	}
}
