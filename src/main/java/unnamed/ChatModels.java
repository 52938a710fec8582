/*
 * Small holder classes that each wrap one or two values passed around as a unit: a list of
 * strings, a boolean flag, an image name with a cover marker, and an empty placeholder.
 */
package unnamed;

import java.util.List;

/**
 * 简单数据模型集合
 */
public class ChatModels {

    /**
     * 字符串列表数据体
     */
    public static class ItemList {
        List<String> items;

        public ItemList(List<String> items) {
            // Stores the caller's list reference, so later changes to that list show through
            // getItems.
            this.items = items;
        }

        public List<String> getItems() {
            return items;
        }

        public void setItems(List<String> items) {
            this.items = items;
        }
    }

    /**
     * 标记状态体
     */
    public static class FlagHolder {
        private boolean flag;

        public FlagHolder(boolean flag) {
            this.flag = flag;
        }

        /**
         * Boxes the primitive field, so the returned Boolean is never null.
         */
        public Boolean getFlag() {
            return flag;
        }
    }

    /**
     * 图片项数据
     */
    public static class ImageItem {
        String name;      // 图片名
        String iscover;   // 是否封面

        public ImageItem(String name, String iscover) {
            this.name = name;
            this.iscover = iscover;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns the iscover string as given; it is text, not a boolean, so callers compare it as
         * a string.
         */
        public String getCover() {
            return iscover;
        }
    }

    public static class Placeholder {
    }
}
