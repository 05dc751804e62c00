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


	private static long count = 0;

	public static List<App> getList() {
		if (list == null) {
			list = setupMovies();
		}
		return list;
	}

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


	public static List<App> setupMovies() {
		list = new ArrayList<>();
		listcath = new JSONObject();
		try {
			// 1. Récupération de l'API
			String urltomto = MyApplication.urlapi + "all/?";
			Log.d("MovieListAPP url : ", urltomto);
			String act = Utils.sendHttpGETRequest(urltomto);
			Log.d("MovieListAPP act : ", act);
			final JSONArray jrray = new JSONArray(act);
			if (jrray.length() != 0) {
				for (int i = 0; i < jrray.length(); i++) {
					JSONObject json_rs = jrray.getJSONObject(i);
					// 2. Récupération des champs du JSON principal
					Boolean updated = false;
					final int id = json_rs.has("id") ? json_rs.getInt("id") : 0;
					final String name = json_rs.has("name") ? json_rs.getString("name") : "";
					// nethoi_description : description longue
					final String nethoi_description = json_rs.has("nethoi_description") ? json_rs.getString("nethoi_description") : "";
					// short_description : description courte
					final String short_description = json_rs.has("short_description") ? json_rs.getString("short_description") : "";

					final String v = json_rs.has("version") ? json_rs.getString("version") : "";
					final String vd = json_rs.has("version_debug") ? json_rs.getString("version_debug") : "";
					final String Url = json_rs.has("download_url") ? json_rs.getString("download_url") : "";
					final String UrlDebug = json_rs.has("download_url_debug") ? json_rs.getString("download_url_debug") : "";

					// Récupération de l'URL du logo
					final String logo_url = json_rs.has("logo_url") ? json_rs.getString("logo_url") : "";

					final String apkname = json_rs.has("apkname") ? json_rs.getString("apkname") : "";

					// Ajout de l'App dans la liste
					list.add(buildMovieInfo(id, name, nethoi_description, short_description, v, vd, Url, UrlDebug, logo_url, apkname));
					count++;

					// --- GESTION CATEGORIES ---
					if (json_rs.has("category")) {
						final JSONArray cats = json_rs.getJSONArray("category");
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

	private static void indexAppInCategory(String category, int appId) throws JSONException {
		if (!listcath.has(category)) {
			listcath.put(category, new JSONArray());
		}
		JSONArray catArray = listcath.getJSONArray(category);
		// En JSON, mettre un int dans un array l'ajoute correctement
		catArray.put(appId);
	}

	private static App buildMovieInfo(
			final int id,
			final String title,
			final String description,
			final String DescriptionBas,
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
		movieAppInfo.setDescriptionCourt(DescriptionBas);
		movieAppInfo.setVersion(version);
		movieAppInfo.setVersionDebug(versiondebug);
		movieAppInfo.setUrl(Url);
		movieAppInfo.setUrlDebug(UrlDebug);
	    // Définir l'URL du logo
	    movieAppInfo.setLogoUrl(logo_url);
		movieAppInfo.setApkName(apkname);

		return movieAppInfo;
	}

	public static App getMovieById(final int _id) {
		for (App movieiapp: getList()) {
			if (movieiapp.getId() == _id) return movieiapp;
		}
		return null;
	}

	public static App getMovieByAppName(final String _appname) {
		for (App movieiapp: getList()) {
			if (movieiapp.getApkName().equals(_appname)) return movieiapp;
		}
		return null;
	}

	public static ArrayList<Integer> Search(final String _search) {
		ArrayList<Integer> l = new ArrayList<Integer>();
		for (App  movieiapp: getList()) {
			if ((_search.matches("\\d+") && new BigInteger(_search).equals(BigInteger.valueOf(movieiapp.getId())))
					|| (movieiapp.getDescription()!= null && Normalizer.normalize(movieiapp.getDescription(), Normalizer.Form.NFD)
					.replaceAll("\\p{M}", "").toLowerCase().contains(Normalizer.normalize(_search, Normalizer.Form.NFD)
							.replaceAll("\\p{M}", "").toLowerCase()))
					|| (movieiapp.getTitle()!= null && Normalizer.normalize(movieiapp.getTitle(), Normalizer.Form.NFD)
					.replaceAll("\\p{M}", "").toLowerCase().contains(Normalizer.normalize(_search, Normalizer.Form.NFD)
							.replaceAll("\\p{M}", "").toLowerCase()))
					|| (movieiapp.getApkName() != null && Normalizer.normalize(movieiapp.getApkName(), Normalizer.Form.NFD)
					.replaceAll("\\p{M}", "").toLowerCase().contains(Normalizer.normalize(_search, Normalizer.Form.NFD)
							.replaceAll("\\p{M}", "").toLowerCase()))) {
				l.add(movieiapp.getId());
			}
		}
		return l;
	}
}
