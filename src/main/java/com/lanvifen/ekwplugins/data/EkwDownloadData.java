/*
 * Tracks one audio download job: its progress, the local paths of downloaded audio and a failure
 * flag, with Request holding the original audio sources and the JS callback name.
 */
package com.lanvifen.ekwplugins.data;

import java.util.List;

public class EkwDownloadData {

    public int           loadingProgress = 0;
    public List<String>  localAudioSrcArr = null;
    public boolean       loadingFailed = false;

    public void reset(){
        loadingProgress = 0;
        localAudioSrcArr = null;
        loadingFailed = false;
    }

    public class Request {
        public List<String>  oriAudioSrcArr;
        public String        callBack;
    }
}
