/*
 * Butter Knife's hook for SetUserLikeLabelActivity: bind hands the target, finder and view source
 * to the generated binding, whose unbind later releases the views.
 */
package com.mm.michat.personal.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import unnamed.SetUserLikeLabelActivityBinding;

/**
 * Hands SetUserLikeLabelActivity to its binding.
 */
public final class SetUserLikeLabelActivity_ViewBinder implements ViewBinder<SetUserLikeLabelActivity> {
    @Override
    public Unbinder bind(Finder finder, SetUserLikeLabelActivity target, Object source) {
        return new SetUserLikeLabelActivityBinding<>(target, finder, source);
    }
}
