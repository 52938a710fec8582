/*
 * Gives ButterKnife a binder for UpGradeDialog: bind delegates to createUnbinder, which builds an
 * UpGradeDialogViewBinding for the target, finder and source and returns it as the Unbinder.
 */
package com.mm.michat.personal.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import unnamed.UpGradeDialogViewBinding;

public final class UpGradeDialog_ViewBinder implements ViewBinder<UpGradeDialog> {
    @Override
    public Unbinder bind(Finder finder, UpGradeDialog target, Object source) {
        return createUnbinder(finder, target, source);
    }

    public Unbinder createUnbinder(Finder finder, UpGradeDialog target, Object source) {
        return new UpGradeDialogViewBinding<>(target, finder, source);
    }
}
