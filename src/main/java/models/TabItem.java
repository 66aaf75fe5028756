/*
 * An immutable pair of a tab's name and the title that its strip shows.
 */
package models;

/** One tab of the main screen's pager. */
public class TabItem {
    public final String name;
    public final String title;

    public TabItem(String name, String title) {
        this.name = name;
        this.title = title;
    }
}
