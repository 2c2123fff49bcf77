// Stand-in for the Flutter engine's PlatformViewsController: finishFrame ends a frame that mixes
// platform views into the Flutter view; this records how the last frame was rendered (false:
// without image readers, once the Flutter view has reverted from its image view).
package io.flutter.plugin.platform;

public final class PlatformViewsController {
    public Boolean frameRenderedUsingImageReaders;

    public void finishFrame(boolean isFrameRenderedUsingImageReaders) {
        this.frameRenderedUsingImageReaders = isFrameRenderedUsingImageReaders;
    }
}
