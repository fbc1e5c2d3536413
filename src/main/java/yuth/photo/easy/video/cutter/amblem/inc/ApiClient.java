package yuth.photo.easy.video.cutter.amblem.inc;

import java.util.ArrayList;

/**
 * The apps server's answer, as ExitActivity reads it: one AllLinkData for each app listed.
 */
public class ApiClient {

	public static class AllLinkData {
		private static ArrayList<AllLinkData> allLinkData;
		private String AppName;
		private String PkgName;
		private String AppIcon;

		public String getAppName() {
			return AppName;
		}

		public void setAppName(String appName) {
			AppName = appName;
		}

		public String getPkgName() {
			return PkgName;
		}

		public void setPkgName(String pkgName) {
			PkgName = pkgName;
		}

		public String getAppIcon() {
			return AppIcon;
		}

		public void setAppIcon(String appIcon) {
			AppIcon = appIcon;
		}

		/**
		 * Keeps the list of apps fetched last.
		 */
		public static void setAllLinkData(ArrayList<AllLinkData> data) {
			allLinkData = data;
		}
	}
}
