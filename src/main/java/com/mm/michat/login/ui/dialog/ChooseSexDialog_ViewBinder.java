/*
 * Butter Knife view binder for ChooseSexDialog: each bind call builds a ChooseSexDialogUnbinder
 * from the target, finder and source and returns it.
 */
package com.mm.michat.login.ui.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import unnamed.ChooseSexDialogUnbinder;

public final class ChooseSexDialog_ViewBinder implements ViewBinder<ChooseSexDialog> {
    public ChooseSexDialog_ViewBinder() {
    }

    public Unbinder bind(Finder finder, ChooseSexDialog target, Object source) {
        return new ChooseSexDialogUnbinder(target, finder, source);
    }
}
