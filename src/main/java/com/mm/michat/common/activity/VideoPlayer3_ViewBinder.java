/*
 * Butter Knife view binder for VideoPlayer3: bind casts the target to VideoPlayer3 and returns a
 * PlayerUnbinder built from the target, finder and source.
 */
package com.mm.michat.common.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import unnamed.PlayerUnbinder;

public final class VideoPlayer3_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(final Finder finder, final Object target, Object source) {
    return bindPlayer(finder, (VideoPlayer3) target, source);
  }

  public Unbinder bindPlayer(final Finder finder, final VideoPlayer3 target, Object source) {
    return new PlayerUnbinder<>(target, finder, source);
  }
}
