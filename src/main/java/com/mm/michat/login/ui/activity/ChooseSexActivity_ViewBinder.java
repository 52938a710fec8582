/*
 * Serves ButterKnife's ViewBinder lookup for ChooseSexActivity: bind casts the target to that
 * activity and returns, through createUnbinder, a ChooseSexActivityUnbinder built from the target,
 * finder and source.
 */
package com.mm.michat.login.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import unnamed.ChooseSexActivityUnbinder;

public final class ChooseSexActivity_ViewBinder implements ViewBinder {
    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        return createUnbinder(finder, (ChooseSexActivity) target, source);
    }

    public Unbinder createUnbinder(Finder finder, ChooseSexActivity target, Object source) {
        return new ChooseSexActivityUnbinder<>(target, finder, source);
    }
}
