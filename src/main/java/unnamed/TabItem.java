/*
 * Plain tab entity holding a title and two icon resource ids, which the getters return unchanged.
 * The fields are public and mutable, so any change shows on the next read.
 */
package unnamed;

/**
 * A tab with a title and two icon resources.
 */
public class TabItem implements TabEntity {
    public String title;
    public int selectedIcon;
    public int unSelectedIcon;

    public TabItem(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
