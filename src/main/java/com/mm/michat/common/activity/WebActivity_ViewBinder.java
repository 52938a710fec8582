package com.mm.michat.common.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import unnamed.WebActivityBinding;

/**
 * Connects WebActivity with its Butter Knife binding. Any other target type throws
 * ClassCastException on cast.
 */
public final class WebActivity_ViewBinder implements ViewBinder<WebActivity> {
    @Override
    public Unbinder bind(Finder finder, WebActivity target, Object source) {
        return new WebActivityBinding<>(target, finder, source);
    }
}
