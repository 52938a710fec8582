/*
 * Butter Knife's entry point for this activity: bind gets the finder, target and view source and
 * returns the generated binding, whose unbind releases the views.
 */
package com.mm.michat.personal.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import unnamed.SetUserLabelActivityBinding;

/**
 * Hands SetUserLabelActivity to its binding.
 */
public final class SetUserLabelActivity_ViewBinder implements ViewBinder<SetUserLabelActivity> {
    @Override
    public Unbinder bind(Finder finder, SetUserLabelActivity target, Object source) {
        return new SetUserLabelActivityBinding<>(target, finder, source);
    }
}
