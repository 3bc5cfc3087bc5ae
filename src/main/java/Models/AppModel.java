/*
 * Plain data holder pairing an app's title and package name with an icon string.
 */
package Models;

public class AppModel {
    public String title;
    public String packageName;
    public String icon;

    public AppModel(String title, String packageName, String icon) {
        this.title = title;
        this.packageName = packageName;
        this.icon = icon;
    }
}
