/*
 * Parses a category from JSON into one of three shapes: an inline, shuffled list of wallpapers, a
 * path to a separate JSON file, or an ads link, with the path forms kept in jsonFilePath.
 * parseText turns raw text into a JSONObject and hands it to parseItem, and parseItemsBulk runs
 * parseItem over an array and drops the entries it rejects. Every parser here logs and returns
 * null on an exception rather than throwing.
 */
package Models;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UCategory extends baseCat {
    public String id;
    public String jsonFilePath;
    /**
     * Set only by parseItem, after construction, when the object has "ads_link" but neither
     * "content" nor "json_link"; jsonFilePath then holds that ads link.
     */
    public boolean isAds = false;
    String thumbnail;
    public List<UWallpaper> wallpapersLis;

    /**
     * Prefixes the stored file name with the image base URL, so a thumbnail of "a.jpg" yields the
     * base followed by "a.jpg", and an empty thumbnail gives just the base.
     */
    public String getThumbnail() {
        String url = "https://wallpapers.example/wallpaper/images/" + thumbnail;

        Log.e("tag3", "cat thumbnail is : " + url);
        return url;
    }

    public UCategory(String id, String title, String icon, String jsonFilePath, List<UWallpaper> wallpapersLis, String thumbnail) {
        super(title, icon);
        this.jsonFilePath = jsonFilePath;
        this.thumbnail = thumbnail;
        this.id = id;
        this.wallpapersLis = wallpapersLis;
    }

    public static UCategory parseItem(JSONObject obj) {
        Log.e("tag1", "parsing cat " + obj.toString());
        try {
            String title = obj.getString("title");
            // Defaults are id "-1", icon "tab_gallery" and an empty thumbnail; only "title" is
            // required, and without it getString throws, so the method returns null.
            String id = "-1";
            if(obj.has("id"))
            id = obj.getString("id");
            String icon = "tab_gallery";
            if(obj.has("icon"))
            icon = obj.getString("icon");
            String jsonFilePath = "";
            List<UWallpaper> wallpapers = new ArrayList<>();
            String thumbnail = "";
            if(obj.has("thumbnail"))
            thumbnail = obj.getString("thumbnail");
            boolean isAds = false;
            // The sources are exclusive and checked in this order: inline "content" wins over
            // "json_link", which wins over "ads_link"; with none of them, both jsonFilePath and
            // the wallpaper list stay empty.
            if (obj.has("content")) {
                wallpapers = UWallpaper.parseBulk(obj.getJSONArray("content"));
                // Shuffles in place, so inline wallpapers come out in a different order on each
                // parse; if parseBulk returned null, shuffle throws and the whole category becomes
                // null.
                Collections.shuffle(wallpapers);
            } else if (obj.has("json_link"))
                 jsonFilePath = obj.getString("json_link");
            else if(obj.has("ads_link"))
            {
                jsonFilePath = obj.getString("ads_link");
                isAds= true;
            }
            UCategory cat= new UCategory(id, title, icon, jsonFilePath, wallpapers, thumbnail);
            cat.isAds=isAds;
            return cat;
        } catch (Exception e) {
            Log.e("tag1", "error while parsein Ucategory " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The result can be shorter than the array because rejected items are skipped, but an element
     * that is not an object makes getJSONObject throw and the whole result becomes null.
     */
    public static List<UCategory> parseItemsBulk(JSONArray bulk) {
        try {
            List<UCategory> categories = new ArrayList<>();
            for (int i = 0; i < bulk.length(); i++) {
                UCategory cat = UCategory.parseItem(bulk.getJSONObject(i));
                if (cat != null)
                    categories.add(cat);
            }
            return categories;
        } catch (Exception e) {
            Log.e("tag1", "error while parsein bulk Ucategory " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Malformed text throws in the JSONObject constructor, so null comes back here.
     */
    public static UCategory parseText(String json) {
        Log.e("tag1", "parsing ucat :" + json);
        try {
            return parseItem(new JSONObject(json));
        } catch (Exception e) {
            Log.e("tag1", "error while parseText Ucategory " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }


}
