/*
 * Connects VideoHeadRecordActivity to ButterKnife: bind passes the target activity, finder and
 * source into a new RecordActivityBinding and returns it as the Unbinder.
 */
package com.mm.michat.personal.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import unnamed.RecordActivityBinding;

public final class VideoHeadRecordActivity_ViewBinder implements ViewBinder<VideoHeadRecordActivity> {
  @Override
  public Unbinder bind(Finder finder, VideoHeadRecordActivity target, Object source) {
    return new RecordActivityBinding<>(target, finder, source);
  }
}
