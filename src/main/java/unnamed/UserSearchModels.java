/*
 * Three small holders: a user id with a boolean flag, a checked state, and a list of CoverImage
 * entries. Each is filled through its constructor and exposes only getters.
 */
package unnamed;

import java.util.List;

public class UserSearchModels {

    /**
     * 用户ID及标记
     */
    public static class UserFlagItem {
        String userId;

        boolean flag;

        /**
         * Both values are set here only, since the class offers no setters.
         */
        public UserFlagItem(String userId, boolean flag) {
            this.userId = userId;
            this.flag = flag;
        }

        public boolean isFlag() {
            return flag;
        }

        public String getUserId() {
            return userId;
        }
    }


    /**
     * 选中状态
     */
    public static class CheckedHolder {
        boolean checked;

        public CheckedHolder(boolean checked) {
            this.checked = checked;
        }

        public boolean isChecked() {
            return checked;
        }
    }


    public static class CoverImageList {
        /**
         * Keeps the given list reference, so changes the caller makes to that list show through
         * getItems.
         */
        List<CoverImage> items;

        public CoverImageList(List<CoverImage> items) {
            this.items = items;
        }

        public List<CoverImage> getItems() {
            return items;
        }
    }

}
