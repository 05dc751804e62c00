/*
 * Holds the data of one catalog entry: identifiers, title, long and short descriptions, release
 * and debug versions and download URLs, the APK name, the logo URL and an installed flag. The
 * setters fill it after construction and the getters read it back. It implements Serializable, so
 * an instance can be passed whole through serialization.
 */
package app.wellerex.fr;

import java.io.Serializable;

public class App implements Serializable {

		/**
		 * Keep this value unchanged while serialized App objects must stay readable, because Java
		 * serialization rejects data written under a different serialVersionUID.
		 */
		static final long serialVersionUID = 727566175075960653L;
		private int id;
		/**
		 * The String fields start as empty strings, so a getter whose setter was never called
		 * returns "" rather than null.
		 */
		private String Title = "";
		private String Description = "";
		private String DescriptionCourt = "";
		private String Url = "";
		private String UrlDebug = "";
        private String apkName = "";
		/**
		 * Version is the only String field without a default, so getVersion returns null until
		 * setVersion is called.
		 */
		private String Version;
		private String VersionDebug = "";
		/**
		 * The flag starts false and changes only through setInstalled.
		 */
		private boolean isInstalled = false;
		private String LogoUrl = ""; // URL du logo


		/**
		 * Getter & Setter
		 */
		public void setId(final int id) {
			this.id = id;
		}
		public int getId() {
			return this.id;
		}
		public void setTitle(final String Title) {
			this.Title = Title;
		}
		public String getTitle() {
			return this.Title;
		}
		public void setDescription(final String Description) {
			this.Description = Description;
		}
		public String getDescription() {
			return this.Description;
		}
		public void setDescriptionCourt(final String DescriptionCourt) {
			this.DescriptionCourt = DescriptionCourt;
		}
		public String getDescriptionCourt() {
			return this.DescriptionCourt;
		}
		public void setUrl(final String Url) {
			this.Url = Url;
		}
		public String getUrl() {
			return this.Url;
		}
		public void setUrlDebug(final String UrlDebug) {
			this.UrlDebug = UrlDebug;
		}
		public String getUrlDebug() {
			return this.UrlDebug;
		}
		public void setApkName(final String apkName) {
			this.apkName = apkName;
		}
		public String getApkName() {
			return this.apkName;
		}
		public void setVersion(final String Version) {
			this.Version = Version;
		}
		public String getVersion() {
			return this.Version;
		}
		public void setVersionDebug(final String VersionDebug) {
			this.VersionDebug = VersionDebug;
		}
		public String getVersionDebug() {
			return this.VersionDebug;
		}
		public void setInstalled(final boolean Installed) {
			this.isInstalled = Installed;
		}
		public boolean isInstalled() {
			return this.isInstalled;
		}
	    /** Getter & setter pour l'URL du logo **/
	    public void setLogoUrl(final String LogoUrl) {
	        this.LogoUrl = LogoUrl;
	    }
	    public String getLogoUrl() {
	        return this.LogoUrl;
	    }
		@Override
		public String toString() {
			// The flag is printed as "1" or "0", and every field is written out under the fixed
			// labels of the string below.
			String installed = isInstalled?"1":"0";
			return "MovieApp{" +
					"id=" + id +
					", Title='" + Title + '\'' +
					", installed='" + installed + '\'' +
					", Description='" + Description + '\'' +
					", DescriptionCourte='" + DescriptionCourt + '\'' +
					", Url='" + Url + '\'' +
					", UrlDebug='" + UrlDebug + '\'' +
                    ", apkName='" + apkName + '\'' +
					", Version='" + Version + '\'' +
					", VerionDebug='" + VersionDebug + '\'' +
					", LogoUrl='" + LogoUrl + '\'' +
					'}';
		}
	}
