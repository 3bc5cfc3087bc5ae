/*
 * Holds one wallpaper parsed from JSON, with image and HD links built from a shared base URL, and
 * downloads its image to local storage. download() fetches the bitmap with Glide, hands it to
 * saveAsyncTask for the private download path, and passes the outcome to up to two listeners, one
 * set for the viewer and one for the page. Local state is read from disk: isDownloaded() checks
 * the private download file and isSaved() a file on external storage, both named by id. The
 * downloading flag is the only in-memory download state.
 */
package Models;

import Interfaces.UCallback;

import Utils.FileUtils;
import Utils.saveAsyncTask;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welneza.art.App;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UWallpaper {
    public String id;
    /**
     * Stored as a bare file name; getThumbLink adds the base URL, unlike link and hd, which parse
     * stores already absolute.
     */
    String thumb;
    public String title;
    String image;
    String hd;
    int downloads;
    int views;
    String link;
    UCallback viewerCallback;
    UCallback pageCallback;
    /**
     * Static and public, so changing it moves every path built below, for all wallpapers at once.
     */
    public static String saveFolder = "Black Art 2";
    /**
     * JSON text of the object this wallpaper was parsed from; set only by parse, so it is null for
     * wallpapers built directly with the constructor.
     */
    String jsString;


    /**
     * True from the start of download() until Glide reports success or failure; it is already
     * false while the bitmap is being saved.
     */
    boolean downloading = false;


    /**
     * External-storage location; for id "42" it gives the external root, then the saveFolder name,
     * then "42.jpg".
     */
    public String getSavedPath() {
        String ret = Environment.getExternalStorageDirectory().getPath() + "/" + saveFolder + "/" + id + ".jpg";
        Log.e("tag1", "getSavedPath " + ret);
        return ret;
    }

    /**
     * Same file name under the app's private folder; download() writes here, and isDownloaded()
     * and equals() read it.
     */
    public String getDownloadPath() {
        String ret = FileUtils.getPrivateFolderPath() + "/" + saveFolder + "/" + id + ".jpg";
        Log.e("tag1", "getDownloadPath " + ret);
        return ret;

    }

    /**
     * A separate file suffixed "_croped", so a cropped copy never overwrites the downloaded
     * original.
     */
    public String getCropedPath() {
        return FileUtils.getPrivateFolderPath() +"/" + saveFolder + "/" + id + "_croped.jpg";
    }

    /**
     * Includes the trailing slash, so callers can append a file name directly.
     */
    public static String getDownloadFolderPath() {
        return FileUtils.getPrivateFolderPath() + "/" + saveFolder + "/";
    }

    /**
     * imagePath becomes link and hdPath becomes hd; parse passes both already prefixed with the
     * base URL, while thumb stays bare.
     */
    public UWallpaper(String id, String title, String imagePath, String thumb, int downloads, int views, String hdPath) {
        this.id = id;
        this.title = title;
        this.hd = hdPath;
        this.downloads = downloads;
        this.views = views;
        this.link = imagePath;
        this.thumb = thumb;
    }

    public String getJSONAsString() {
        return jsString;
    }

    public String getThumbLink() {
        Log.e("tag2", "getThumb returning link "+"https://wallpapers.example/wallpaper/images/"+thumb);

        return "https://wallpapers.example/wallpaper/images/"+thumb;
    }

    public String getLink() {
        Log.e("tag2", "getLink returning link "+link);
        return link;
    }
    public String getHdLink() {
        Log.e("tag2", "getLink returning link "+hd);
        return hd;
    }



    /**
     * Requires "title", "id", "hd_variant", "downloads", "views" and "image", and a missing key or
     * non-integer count makes it return null; only "thumb_variant" is optional and defaults to
     * empty.
     */
    public static UWallpaper parse(JSONObject object) {
        try {
            String title = object.getString("title");
            String id = object.getString("id");
            String hd = "https://wallpapers.example/wallpaper/images/"+object.getString("hd_variant");
            int downloads = object.getInt("downloads");
            int views = object.getInt("views");
            String image = "https://wallpapers.example/wallpaper/images/"+object.getString("image");
            String thumb="";
            if(object.has("thumb_variant"))
                thumb = object.getString("thumb_variant");
            UWallpaper wall = new UWallpaper(id,title ,image, thumb,downloads,views,hd);
            wall.jsString=object.toString();
            return wall;
        } catch (Exception e) {
            Log.e("tag1", "error while parsing wallpaper : " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Drops entries that parse rejects, so the list can be shorter than the array; it returns null
     * only if reading the array itself throws.
     */
    public static List<UWallpaper> parseBulk(JSONArray bulk) {
        try {
            List<UWallpaper> wallpapers = new ArrayList<>();
            for (int i = 0; i < bulk.length(); i++) {

                UWallpaper wallpaper = UWallpaper.parse(bulk.getJSONObject(i));
                if (wallpaper != null)
                    wallpapers.add(wallpaper);
            }
            return wallpapers;
        } catch (Exception e) {
            Log.e("tag1", "error while parsing bulk wallpaper : " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

   @Override
   public boolean equals(Object obj) {
         if(obj instanceof UWallpaper){
            UWallpaper wall = (UWallpaper)obj;
            if(wall.link==link||wall.link.equals(link)||wall.getDownloadPath()==getDownloadPath()||wall.getDownloadPath().equals(getDownloadPath()))
                return true;
         }
       return false;
   }
   public boolean isSaved() {
        File file = new File(getSavedPath());
        return file.exists();
    }

    public boolean isDownloaded() {
        File file = new File(getDownloadPath());
        // The file must hold more than 10 bytes, so an empty or near-empty file does not count as
        // downloaded.
        return file.exists() && file.length() > 10;
    }

    /**
     * Each slot holds one listener; a later call replaces the earlier one, and passing null stops
     * notifications for that slot.
     */
    public void setViewerDownloadCallback(UCallback callback) {
        viewerCallback = callback;
    }

    public void setPageDownloadCallback(UCallback callback) {
        pageCallback = callback;
    }


    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Loads link as a bitmap through Glide's submit(), which needs no view target, and reports the
     * result through the listeners set below.
     */
    public void download() {
        downloading = true;
        Log.e("tag1", "downloading " + link);
        Glide.with(App.c())
                .asBitmap()
                .load(link)
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // The flag is cleared before the posted notification runs, so a listener
                        // that checks isDownloading sees false; both listeners get code -1 for any
                        // load failure.
                        downloading = false;
                        // Glide calls this on its own thread; the callbacks show toasts and dismiss
                        // dialogs, so they run on the main thread, as onDataReady does.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (viewerCallback != null) {
                                    viewerCallback.onFaild(-1);
                                }
                                if (pageCallback != null) {
                                    pageCallback.onFaild(-1);
                                }
                            }
                        });
                        // Returning false leaves Glide's normal failure handling in place instead
                        // of marking the event as consumed.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap r, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        App.c().post(id, 0);
                        downloading = false;
                        // The bitmap goes to the private download path, not the external saved
                        // path, and the save result is forwarded unchanged to the viewer first,
                        // then the page.
                        saveAsyncTask task = new saveAsyncTask(r, getDownloadPath(), new UCallback() {
                            @Override
                            public void onDataReady(Object data) {
                                if (viewerCallback != null) {
                                    viewerCallback.onDataReady(data);
                                }
                                if (pageCallback != null) {
                                    pageCallback.onDataReady(data);
                                }
                            }

                            @Override
                            public void onFaild(int code) {
                                if (viewerCallback != null) {
                                    viewerCallback.onFaild(code);
                                }
                                if (pageCallback != null) {
                                    pageCallback.onFaild(code);
                                }
                            }
                        });
                        // Returning false lets Glide also deliver the bitmap to the target made by
                        // submit().
                        return false;
                    }
                }).submit();
    }

}
