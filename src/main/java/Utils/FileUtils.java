package Utils;

import Models.UWallpaper;

import android.util.Log;

import com.welneza.art.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's private folder, file copies, and the favourites. Favourites are kept in a file in the
 * private folder as a JSON array of each wallpaper's own JSON (UWallpaper.getJSONAsString()), so
 * they survive restarts.
 */
public class FileUtils {
    private static final String FAVORITES_FILE = "favorites.json";

    public static String getPrivateFolderPath() {
        return App.c().getFilesDir().getPath();
    }

    /**
     * Creates the destination's folders first. A failure is only logged.
     */
    public static void copyFile(String src, String dst) {
        File out = new File(dst);
        if (out.getParentFile() != null)
            out.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
            copy(in, os);
        } catch (IOException e) {
            Log.e("tag1", "error while copying " + src + " to " + dst + " : " + e.getMessage());
        }
    }

    /**
     * Copies everything left in in to out; neither is closed.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
    }

    private static File favoritesFile() {
        return new File(getPrivateFolderPath(), FAVORITES_FILE);
    }

    /**
     * The favourites in the order they were added; empty when there are none. Entries that no
     * longer parse are skipped.
     */
    public static List<UWallpaper> init() {
        List<UWallpaper> list = new ArrayList<>();
        File file = favoritesFile();
        if (!file.exists())
            return list;
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0)
                    break;
                read += n;
            }
            JSONArray array = new JSONArray(new String(data, 0, read, StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                UWallpaper wallpaper = UWallpaper.parse(new JSONObject(array.getString(i)));
                if (wallpaper != null)
                    list.add(wallpaper);
            }
        } catch (Exception e) {
            Log.e("tag1", "error while reading favorites : " + e.getMessage());
        }
        return list;
    }

    private static void save(List<UWallpaper> list) {
        JSONArray array = new JSONArray();
        for (UWallpaper wallpaper : list)
            array.put(wallpaper.getJSONAsString());
        File file = favoritesFile();
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("tag1", "error while saving favorites : " + e.getMessage());
            return;
        }
        tmp.renameTo(file);
    }

    /**
     * Only wallpapers that came from the server's JSON can be kept; one already there is not
     * added twice.
     */
    public static void addToFavorite(UWallpaper wallpaper) {
        List<UWallpaper> list = init();
        if (wallpaper.getJSONAsString() == null || list.contains(wallpaper))
            return;
        list.add(wallpaper);
        save(list);
    }

    public static void removeFromFavs(UWallpaper wallpaper) {
        List<UWallpaper> list = init();
        Iterator<UWallpaper> it = list.iterator();
        while (it.hasNext()) {
            if (it.next().equals(wallpaper))
                it.remove();
        }
        save(list);
    }

    /**
     * The stored favourite equal to wallpaper (see UWallpaper.equals), or null.
     */
    public static UWallpaper isOnFavorite(UWallpaper wallpaper) {
        for (UWallpaper stored : init()) {
            if (stored.equals(wallpaper))
                return stored;
        }
        return null;
    }
}
