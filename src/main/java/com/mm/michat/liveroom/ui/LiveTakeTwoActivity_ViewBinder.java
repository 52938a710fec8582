/*
 * ButterKnife's entry for LiveTakeTwoActivity: bind wraps target, finder and source in a
 * LiveTakeTwoBinding, which is the Unbinder returned to the caller.
 */
package com.mm.michat.liveroom.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import unnamed.LiveTakeTwoBinding;

/**
 * ButterKnife binder for LiveTakeTwoActivity: hands back its LiveTakeTwoBinding.
 */
public final class LiveTakeTwoActivity_ViewBinder implements ViewBinder<LiveTakeTwoActivity> {
  @Override
  public Unbinder bind(Finder finder, LiveTakeTwoActivity target, Object source) {
    return new LiveTakeTwoBinding<LiveTakeTwoActivity>(target, finder, source);
  }
}
