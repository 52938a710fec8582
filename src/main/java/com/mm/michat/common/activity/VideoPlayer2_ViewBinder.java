/*
 * ButterKnife entry point for VideoPlayer2: bind casts the source and delegates to bindPlayer,
 * which returns a VideoPlayer2Binding built from the activity, finder and unbinder.
 */
package com.mm.michat.common.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import unnamed.VideoPlayer2Binding;

public final class VideoPlayer2_ViewBinder implements ViewBinder {
    @Override
    public Unbinder bind(Finder finder, Object source, Object unbinder) {
        return bindPlayer(finder, (VideoPlayer2) source, unbinder);
    }

    public Unbinder bindPlayer(Finder finder, VideoPlayer2 activity, Object unbinder) {
        return new VideoPlayer2Binding<>(activity, finder, unbinder);
    }
}
