/*
 * Lets ButterKnife bind SystemSettingActivity's views by returning a new
 * SystemSettingActivityBinding, which also serves as the Unbinder.
 */
package com.mm.michat.personal.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import unnamed.SystemSettingActivityBinding;

/**
 * Hands SystemSettingActivity to its binding.
 */
public final class SystemSettingActivity_ViewBinder implements ViewBinder<SystemSettingActivity> {
    @Override
    public Unbinder bind(Finder finder, SystemSettingActivity target, Object source) {
        return new SystemSettingActivityBinding<>(target, finder, source);
    }
}
