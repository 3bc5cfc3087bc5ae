package Utils;

import Models.UWallpaper;

import java.util.List;

/**
 * The wallpapers the auto-change timer cycles through: the favourites.
 */
public class saveManager {
    public static List<UWallpaper> getDownloads() {
        return FileUtils.init();
    }
}
