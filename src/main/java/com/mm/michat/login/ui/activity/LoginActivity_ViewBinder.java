/*
 * Serves ButterKnife's ViewBinder lookup for LoginActivity: bind casts the target to that activity
 * and returns, through createUnbinder, a LoginActivityUnbinder built from the target, finder and
 * source.
 */
package com.mm.michat.login.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import unnamed.LoginActivityUnbinder;

public final class LoginActivity_ViewBinder implements ViewBinder {
    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        return createUnbinder(finder, (LoginActivity) target, source);
    }

    public Unbinder createUnbinder(Finder finder, LoginActivity target, Object source) {
        return new LoginActivityUnbinder<>(target, finder, source);
    }
}
