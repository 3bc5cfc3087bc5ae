/*
 * A plain title and icon pair, both set once at construction.
 */
package Models;

public class baseCat {
    public String title;
    public String icon;

    public baseCat(String title, String icon) {
        this.title = title;
        this.icon = icon;
    }
}
