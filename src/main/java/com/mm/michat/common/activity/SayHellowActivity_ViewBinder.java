/*
 * ButterKnife entry point for SayHellowActivity: bind casts the source to that activity and
 * delegates to bindActivity, which builds a SayHellowActivityBinding from the activity, finder and
 * unbinder. A source of any other type fails the cast.
 */
package com.mm.michat.common.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import unnamed.SayHellowActivityBinding;

public final class SayHellowActivity_ViewBinder implements ViewBinder {
    @Override
    public Unbinder bind(Finder finder, Object source, Object unbinder) {
        return bindActivity(finder, (SayHellowActivity) source, unbinder);
    }

    public Unbinder bindActivity(Finder finder, SayHellowActivity activity, Object unbinder) {
        return new SayHellowActivityBinding<>(activity, finder, unbinder);
    }
}
