/*
 * Lets ButterKnife bind SystemSettingActivity2's views by returning a new
 * SystemSettingActivity2Binding, which also serves as the Unbinder.
 */
package com.mm.michat.personal.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import unnamed.SystemSettingActivity2Binding;

/**
 * Hands SystemSettingActivity2 to its binding.
 */
public final class SystemSettingActivity2_ViewBinder implements ViewBinder<SystemSettingActivity2> {
    @Override
    public Unbinder bind(Finder finder, SystemSettingActivity2 target, Object source) {
        return new SystemSettingActivity2Binding<>(target, finder, source);
    }
}
