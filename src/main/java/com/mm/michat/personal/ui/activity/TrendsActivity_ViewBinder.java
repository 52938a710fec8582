/*
 * Butter Knife binder for TrendsActivity: bind casts the target to TrendsActivity and returns a
 * TrendsActivityViewBinding built from target, finder and source as the Unbinder.
 */
package com.mm.michat.personal.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import unnamed.TrendsActivityViewBinding;

public final class TrendsActivity_ViewBinder implements ViewBinder<Object> {
    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        return bindActivity(finder, (TrendsActivity) target, source);
    }

    public Unbinder bindActivity(Finder finder, TrendsActivity target, Object source) {
        return new TrendsActivityViewBinding(target, finder, source);
    }
}
