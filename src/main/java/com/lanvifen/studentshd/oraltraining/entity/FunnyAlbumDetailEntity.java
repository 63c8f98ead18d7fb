/*
 * Pairs an album with its list of voice items. Both stay null unless set by other means, since the
 * class has no defaults or setters.
 */
package com.lanvifen.studentshd.oraltraining.entity;

import java.io.Serializable;
import java.util.List;

public class FunnyAlbumDetailEntity implements Serializable {
    private DubbingAlbumListEntity album;
    private List<VoiceBean> list;

    public DubbingAlbumListEntity getAlbum() {
        return album;
    }

    public List<VoiceBean> getList() {
        return list;
    }
}
