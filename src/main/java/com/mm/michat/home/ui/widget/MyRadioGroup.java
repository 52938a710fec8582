/*
 * Extends single choice to RadioButtons nested at any depth below the group's direct children.
 * After inflation, onFinishInflate walks each direct child that is a ViewGroup, gives every nested
 * button an id and the shared nestedListener, and makes the whole row check its button.
 * nestedListener then unchecks the other nested buttons and remembers the checked id, which
 * getCheckedRadioButtonId reports ahead of the base class's answer. Only buttons present at
 * onFinishInflate are tracked.
 */
package com.mm.michat.home.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RadioGroup whose RadioButtons may sit inside rows (e.g. one RelativeLayout per product): one
 * choice over all of them, and a tap on a row checks the button in it.
 */
public class MyRadioGroup extends RadioGroup {
    private final List<RadioButton> nestedButtons = new ArrayList<>();
    private int nestedCheckedId = View.NO_ID;
    /**
     * True while nestedListener is unchecking the other buttons, so the callbacks that those
     * setChecked(false) calls trigger return at once.
     */
    private boolean updating;

    private final CompoundButton.OnCheckedChangeListener nestedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (updating || !isChecked) {
                // An uncheck from outside the sweep clears the remembered id only when it was the
                // checked button.
                if (!updating && buttonView.getId() == nestedCheckedId) {
                    nestedCheckedId = View.NO_ID;
                }
                return;
            }
            updating = true;
            for (RadioButton button : nestedButtons) {
                if (button != buttonView) {
                    button.setChecked(false);
                }
            }
            updating = false;
            nestedCheckedId = buttonView.getId();
        }
    };

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ViewGroup) {
                collectButtons((ViewGroup) child, (ViewGroup) child);
            }
        }
        // Replays the first button inflated as checked, so the others are cleared and its id is
        // recorded.
        for (RadioButton button : nestedButtons) {
            if (button.isChecked()) {
                nestedListener.onCheckedChanged(button, true);
                break;
            }
        }
    }

    private void collectButtons(final ViewGroup row, ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                final RadioButton button = (RadioButton) child;
                // Generates an id where one is missing, because the checked state is tracked by
                // id.
                if (button.getId() == View.NO_ID) {
                    button.setId(View.generateViewId());
                }
                button.setOnCheckedChangeListener(nestedListener);
                nestedButtons.add(button);
                // A row that holds several buttons keeps only the click listener set last, so a
                // click on it checks the last button found.
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        button.setChecked(true);
                    }
                });
            } else if (child instanceof ViewGroup) {
                collectButtons(row, (ViewGroup) child);
            }
        }
    }

    @Override
    public int getCheckedRadioButtonId() {
        if (nestedCheckedId != View.NO_ID) {
            return nestedCheckedId;
        }
        return super.getCheckedRadioButtonId();
    }
}
