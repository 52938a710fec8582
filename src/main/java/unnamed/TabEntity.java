/*
 * Describes one tab: its title and the icon resources for the selected and unselected states.
 */
package unnamed;

/**
 * One tab of a CommonTabLayout: its title and its selected / unselected icons.
 */
public interface TabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
