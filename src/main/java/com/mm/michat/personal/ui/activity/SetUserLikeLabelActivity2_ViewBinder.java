/*
 * Butter Knife's hook for SetUserLikeLabelActivity2: bind passes the target, finder and source to
 * the generated binding and returns it as the Unbinder.
 */
package com.mm.michat.personal.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import unnamed.SetUserLikeLabelActivity2Binding;

/**
 * Hands SetUserLikeLabelActivity2 to its binding.
 */
public final class SetUserLikeLabelActivity2_ViewBinder implements ViewBinder<SetUserLikeLabelActivity2> {
    @Override
    public Unbinder bind(Finder finder, SetUserLikeLabelActivity2 target, Object source) {
        return new SetUserLikeLabelActivity2Binding<>(target, finder, source);
    }
}
