/*
 * ButterKnife binder for FastVipActivity: bind forwards to bindVipActivity, which returns a new
 * FastVipActivityUnbinder built from the same target, finder and source.
 */
package com.mm.michat.home.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import unnamed.FastVipActivityUnbinder;

public final class FastVipActivity_ViewBinder implements ViewBinder<FastVipActivity> {
  @Override
  public Unbinder bind(Finder finder, FastVipActivity target, Object source) {
    return bindVipActivity(finder, target, source);
  }

  public Unbinder bindVipActivity(Finder finder, FastVipActivity target, Object source) {
    return new FastVipActivityUnbinder<FastVipActivity>(target, finder, source);
  }
}
