/*
 * Linear scale transform for DiscreteScrollView items, made only through its Builder.
 */
package unnamed;

import android.view.View;

import com.mm.michat.personal.widget.discretescrollview.DiscreteScrollItemTransformer;

/**
 * Shows the centre item of a DiscreteScrollView at full size and the others smaller, down to
 * minScale one item away, scaled about their centre.
 */
public class ItemScaleTransformer implements DiscreteScrollItemTransformer {
    private float minScale = 0.8f;
    private float maxScale = 1f;

    private ItemScaleTransformer() {
    }

    @Override
    public void transformItem(View item, float position) {
        item.setPivotX(item.getWidth() / 2f);
        item.setPivotY(item.getHeight() / 2f);
        // closeness is 1 at the centre and 0 at one item away or more; e.g. position 0.5 gives
        // closeness 0.5 and scale 0.8 + 0.2 * 0.5 = 0.9.
        float closeness = 1 - Math.min(1f, Math.abs(position));
        float scale = minScale + (maxScale - minScale) * closeness;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        /**
         * build returns this same instance each time, so a later setMinScale changes what was
         * already built.
         */
        private final ItemScaleTransformer transformer = new ItemScaleTransformer();

        public Builder setMinScale(float scale) {
            transformer.minScale = scale;
            return this;
        }

        public ItemScaleTransformer build() {
            return transformer;
        }
    }
}
