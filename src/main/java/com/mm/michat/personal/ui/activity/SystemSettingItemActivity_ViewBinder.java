/*
 * Lets ButterKnife bind SystemSettingItemActivity's views by returning a new
 * SystemSettingItemActivityBinding, which also serves as the Unbinder.
 */
package com.mm.michat.personal.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import unnamed.SystemSettingItemActivityBinding;

/**
 * Hands SystemSettingItemActivity to its binding.
 */
public final class SystemSettingItemActivity_ViewBinder implements ViewBinder<SystemSettingItemActivity> {
    @Override
    public Unbinder bind(Finder finder, SystemSettingItemActivity target, Object source) {
        return new SystemSettingItemActivityBinding<>(target, finder, source);
    }
}
