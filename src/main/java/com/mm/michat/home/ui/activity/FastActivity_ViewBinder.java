/*
 * ButterKnife binder for FastActivity: bind forwards to bindActivity, which returns a new
 * FastActivityUnbinder built from the target, finder and source.
 */
package com.mm.michat.home.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import unnamed.FastActivityUnbinder;

public final class FastActivity_ViewBinder implements ViewBinder<FastActivity> {
  @Override
  public Unbinder bind(Finder finder, FastActivity target, Object source) {
    return bindActivity(finder, target, source);
  }

  public Unbinder bindActivity(Finder finder, FastActivity target, Object source) {
    return new FastActivityUnbinder<FastActivity>(target, finder, source);
  }
}
