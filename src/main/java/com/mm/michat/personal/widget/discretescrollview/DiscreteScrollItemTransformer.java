/*
 * DiscreteScrollView calls transformItem for every visible child after each layout, each scroll
 * step, and when a transformer is set.
 */
package com.mm.michat.personal.widget.discretescrollview;

import android.view.View;

/**
 * Changes how an item of a DiscreteScrollView looks by where it is: position 0 is the centre,
 * -1 / 1 one item width to the left / right (further away is clamped to -1 / 1).
 */
public interface DiscreteScrollItemTransformer {
    void transformItem(View item, float position);
}
