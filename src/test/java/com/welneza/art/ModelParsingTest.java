/*
 * Checks how the three model types parse hand-written JSON: which fields are optional and what
 * defaults they take, how an ad link is told apart from a JSON link, how image names become full
 * links under IMG, and which bad items come back as null or are dropped from a list. Each input is
 * written with single quotes and turned into real JSON before parsing.
 */
package com.welneza.art;

import static org.junit.Assert.*;

import Models.UCatList;
import Models.UCategory;
import Models.UWallpaper;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsing branches the browsing jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ModelParsingTest {
    /**
     * The base that getThumbnail, getLink, getHdLink and getThumbLink put in front of a file name,
     * as the asserts below show.
     */
    static final String IMG = "https://wallpapers.example/wallpaper/images/";
    /**
     * One complete wallpaper, reused on its own, inside a category's content array and inside a
     * bulk array.
     */
    static final String WALL = "{'id':'7','title':'Blue','image':'b.jpg','hd_variant':'b_hd.jpg','downloads':2,'views':9}";

    /**
     * Swaps every single quote for a double quote, so inputs need no escapes; an input must
     * therefore hold no apostrophe of its own.
     */
    static JSONObject json(String s) throws Exception {
        return new JSONObject(s.replace('\'', '"'));
    }

    @Test
    public void categoryOptionalFieldsAndLinks() throws Exception {
        // Only the title is given, so every other field takes its default: id "-1", icon
        // "tab_gallery", an empty path, not an ad, no wallpapers.
        UCategory bare = UCategory.parseItem(json("{'title':'T'}"));
        assertEquals("-1", bare.id);
        assertEquals("tab_gallery", bare.icon);
        assertEquals("", bare.jsonFilePath);
        assertFalse(bare.isAds);
        assertTrue(bare.wallpapersLis.isEmpty());

        UCategory linked = UCategory.parseItem(json("{'title':'T','id':'4','icon':'i','json_link':'https://h/x.php'}"));
        assertEquals("4", linked.id);
        assertEquals("i", linked.icon);
        assertEquals("https://h/x.php", linked.jsonFilePath);
        assertFalse(linked.isAds);

        // An ads_link lands in the same jsonFilePath field as a json_link, so only isAds tells the
        // two apart.
        UCategory ads = UCategory.parseItem(json("{'title':'A','thumbnail':'t.jpg','ads_link':'https://apps/x'}"));
        assertEquals("https://apps/x", ads.jsonFilePath);
        assertTrue(ads.isAds);
        assertEquals(IMG + "t.jpg", ads.getThumbnail());

        // parseText takes raw text, so the quote swap is done here by hand; the content items
        // become wallpapers while the path stays empty.
        UCategory full = UCategory.parseText(("{'title':'C','content':[" + WALL + "]}").replace('\'', '"'));
        assertEquals(1, full.wallpapersLis.size());
        assertEquals("", full.jsonFilePath);
    }

    @Test
    public void badJsonGivesNull() {
        // Text that is not JSON, and an object with no title, both give null instead of throwing.
        assertNull(UCategory.parseText("<html>502</html>"));
        assertNull(UCatList.parseItem(new JSONObject()));
    }

    @Test
    public void wallpaperWithoutThumbAndWithMissingField() throws Exception {
        UWallpaper w = UWallpaper.parse(json(WALL));
        assertEquals("7", w.id);
        assertEquals("Blue", w.title);
        assertEquals(IMG + "b.jpg", w.getLink());
        assertEquals(IMG + "b_hd.jpg", w.getHdLink());
        assertEquals(IMG, w.getThumbLink());
        assertNull(UWallpaper.parse(json("{'id':'8','title':'No image','downloads':1,'views':1}")));
        // The second element has no image, so parseBulk leaves it out: two inputs, one result.
        List<UWallpaper> bulk = UWallpaper.parseBulk(new JSONArray(("[" + WALL + ",{'title':'x'}]").replace('\'', '"')));
        assertEquals(1, bulk.size());
        assertEquals("7", bulk.get(0).id);
    }

    @Test
    public void catListParsesCategoriesAndSkipsBadOnes() throws Exception {
        // The middle entry has no title and is skipped, leaving two categories: id 1, then the ad.
        UCatList l = UCatList.parseItem(json("{'title':'Categories','icon':'c','content':[{'title':'N','id':'1'},"
                + "{'id':'2'},{'title':'M','ads_link':'https://x'}]}"));
        assertEquals("Categories", l.title);
        assertEquals(2, l.categories.size());
        assertEquals("1", l.categories.get(0).id);
        assertTrue(l.categories.get(1).isAds);
        assertTrue(UCatList.parseItem(json("{'title':'E','icon':'c'}")).categories.isEmpty());
    }
}
