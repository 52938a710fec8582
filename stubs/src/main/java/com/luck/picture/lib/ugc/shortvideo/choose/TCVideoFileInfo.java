// Stand-in for the PictureSelector short-video UI (outside code, not available here): a chosen video file passed between screens.
package com.luck.picture.lib.ugc.shortvideo.choose;

import java.io.Serializable;

public class TCVideoFileInfo implements Serializable {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
