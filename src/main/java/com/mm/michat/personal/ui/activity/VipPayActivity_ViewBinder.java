/*
 * Gives ButterKnife a binder for VipPayActivity: bind delegates to createUnbinder, which builds a
 * VipPayActivityViewBinding for the target, finder and source and returns it as the Unbinder.
 */
package com.mm.michat.personal.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import unnamed.VipPayActivityViewBinding;

public final class VipPayActivity_ViewBinder implements ViewBinder<VipPayActivity> {
    @Override
    public Unbinder bind(Finder finder, VipPayActivity target, Object source) {
        return createUnbinder(finder, target, source);
    }

    public Unbinder createUnbinder(Finder finder, VipPayActivity target, Object source) {
        return new VipPayActivityViewBinding<>(target, finder, source);
    }
}
