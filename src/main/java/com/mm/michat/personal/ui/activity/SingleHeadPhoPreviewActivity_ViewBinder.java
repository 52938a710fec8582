/*
 * ButterKnife binds SingleHeadPhoPreviewActivity's views through this class, which returns a new
 * SingleHeadPhoPreviewActivityBinding for the target, finder and source; that binding is the
 * Unbinder for them.
 */
package com.mm.michat.personal.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import unnamed.SingleHeadPhoPreviewActivityBinding;

/**
 * Hands SingleHeadPhoPreviewActivity to its binding.
 */
public final class SingleHeadPhoPreviewActivity_ViewBinder implements ViewBinder<SingleHeadPhoPreviewActivity> {
    @Override
    public Unbinder bind(Finder finder, SingleHeadPhoPreviewActivity target, Object source) {
        return new SingleHeadPhoPreviewActivityBinding<>(target, finder, source);
    }
}
