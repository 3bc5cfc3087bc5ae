/*
 * Holds the server endpoints, all built by appending paths to SERVER, the app's fixed display
 * settings, and the request for the list of other apps. getMoreApps fetches that list
 * asynchronously with Ion and hands the reply to parse, whose result goes straight to the
 * callback.
 */
package Config;

import Interfaces.moreAppsCallback;

import Models.AppModel;

import android.util.Log;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.welneza.art.App;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Config {
   /**
    * Changing SERVER moves every endpoint and both image bases with it.
    */
   public static final String SERVER = "https://wallpaper-host.example/wallpaper/app/";
   public static final String mainJsonLink = SERVER + "api/MainData.php";
   public static final String newJsonLink = SERVER + "api/getNewData.php";
   public static final String hotJsonLink = SERVER + "api/getHotData.php";
   public static final String homeJsonLink = SERVER + "api/getHomeData.php";
   public static final String POSTURL = SERVER + "api/post.php";
   public static final String register = SERVER + "api/register.php";
   public static final String searchLink = SERVER + "api/search.php";
   public static final String moreAppsLink = SERVER + "api/getApps.php";
   public static final String catDataLink = SERVER + "api/getCat.php";
   public static final String wallpaperBase = SERVER;
   public static final String catThumbnailBase = SERVER;
   public static final String categoryLink = SERVER + "api/getCat.php";
   public static final int nativeAfterRouws = 8;
   public static final boolean showCategories = true;
   public static final boolean showWallpaperNames = false;
   public static final int interstitialInterval = 5;

   public static void getMoreApps(final moreAppsCallback callback) {
      // The app query carries this app's own package name.
      Ion.with(App.c())
            .load(moreAppsLink)
            .addQuery("app", App.c().getPackageName())
            .asString()
            .setCallback(new FutureCallback<String>() {
               @Override
               public void onCompleted(Exception e, String result) {

                  Log.e("tag1", "more apps " + result);

                  // The callback gets null both for a failed request and for a reply that parse
                  // rejects, so callers can't tell the two apart.
                  if (e == null) {
                     List<AppModel> list = parse(result);
                     callback.onDataReady(list);
                  } else
                     callback.onDataReady(null);

               }
            });
   }

   private static List<AppModel> parse(String json) {
      JSONArray jsonArray = null;
      try {
         // Expects an object whose content array holds entries with title, icon and package_name;
         // one missing key fails the whole parse and yields null, while an empty array yields an
         // empty list.
         jsonArray = new JSONObject(json).getJSONArray("content");
         List<AppModel> list = new ArrayList<>();

         for (int i = 0; i < jsonArray.length(); i++) {
            String title = jsonArray.getJSONObject(i).getString("title");
            String icon = jsonArray.getJSONObject(i).getString("icon");
            String packageName = jsonArray.getJSONObject(i).getString("package_name");
            // AppModel takes the package name before the icon, unlike the order in which the keys
            // are read.
            list.add(new AppModel(title, packageName, icon));
         }

         return list;
      } catch (Exception e) {
         e.printStackTrace();
      }

      return null;
   }


}
