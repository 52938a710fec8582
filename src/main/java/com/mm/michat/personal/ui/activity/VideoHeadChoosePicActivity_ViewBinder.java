/*
 * Butter Knife binder for VideoHeadChoosePicActivity: bind casts the target and returns a new
 * VideoHeadChoosePicActivityViewBinding, built from target, finder and source, as the Unbinder.
 */
package com.mm.michat.personal.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import unnamed.VideoHeadChoosePicActivityViewBinding;

public final class VideoHeadChoosePicActivity_ViewBinder implements ViewBinder<Object> {
    @Override
    public Unbinder bind(Finder finder, Object target, Object source) {
        return bindActivity(finder, (VideoHeadChoosePicActivity) target, source);
    }

    public Unbinder bindActivity(Finder finder, VideoHeadChoosePicActivity target, Object source) {
        return new VideoHeadChoosePicActivityViewBinding(target, finder, source);
    }
}
