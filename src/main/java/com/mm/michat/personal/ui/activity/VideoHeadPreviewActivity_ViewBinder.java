/*
 * Butter Knife view binder for VideoHeadPreviewActivity: bind delegates to createUnbinder, which
 * returns an ActivityUnbinder built from the target, finder and source.
 */
package com.mm.michat.personal.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import unnamed.ActivityUnbinder;

public final class VideoHeadPreviewActivity_ViewBinder implements ViewBinder<VideoHeadPreviewActivity> {
  @Override
  public Unbinder bind(Finder finder, VideoHeadPreviewActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, VideoHeadPreviewActivity target, Object source) {
    return new ActivityUnbinder<>(target, finder, source);
  }
}
