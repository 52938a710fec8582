/*
 * Callbacks that report the start of a compression, the resulting file, or the failure.
 */
package unnamed;

import java.io.File;

/**
 * Progress of one ImageCompressor run, on the main thread.
 */
public interface CompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
