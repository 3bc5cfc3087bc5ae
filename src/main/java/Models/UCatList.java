/*
 * Builds a titled, iconed group of categories from a JSON object, taking the nested categories
 * from its "content" array through UCategory's bulk parser.
 */
package Models;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UCatList extends baseCat {
    public List<UCategory> categories;

    public UCatList(String title, String icon, List<UCategory> categories) {
        super(title, icon);
        this.categories = categories;
    }

    /**
     * Returns null when "title" or "icon" is missing or any step throws; without "content" the
     * category list stays empty, and it is null if the bulk parser itself failed.
     */
    public static UCatList parseItem(JSONObject obj) {
        try {
            String title = obj.getString("title");
            String icon = obj.getString("icon");
            List<UCategory> categories = new ArrayList<>();
            if (obj.has("content"))
                categories = UCategory.parseItemsBulk(obj.getJSONArray("content"));
            else if (obj.has("json_link")) {
                String s = obj.getString("json_link");
            }
            return new UCatList(title, icon, categories);
        } catch (Exception e) {
            Log.e("tag1", "error while parsein Ucategory " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

}
