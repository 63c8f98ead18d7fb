/*
 * Describes an exam item. It holds a Text block with a title, instructions, a Process with total
 * and current counts, and intro text and audio, plus a TempEntity record, a url, an id and
 * examTitle. Every nested object is created along with its field, so a chain such as
 * getText().getProcess().getCur() returns "" on a fresh instance. Only examTitle and the two intro
 * fields have setters; the rest can only be read through this class.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.studycenter.entity.TempEntity;

public class ExamSwitchNative {


    /**
     * text : {"title":"词拼拼词","txt":"根据该词的中文提示，按照正确的顺序拖动字母。","process":{"total":50,"cur":1}}
     */

    private Text text = new Text();
    private TempEntity record = new TempEntity();
    private String url = "";
    private String id = "";
    private String examTitle = "";

    public Text getText() {
        return text;
    }

    public TempEntity getRecord() {
        return record;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public String getExamTitle() {
        return examTitle;
    }

    public void setExamTitle(String examTitle) {
        this.examTitle = examTitle;
    }

    public class Text {
        /**
         * title : 词拼拼词
         * txt : 根据该词的中文提示，按照正确的顺序拖动字母。
         * process : {"total":50,"cur":1}
         */

        private String title = "";
        private String txt = "";
        /**
         * Text and Process are both non-static inner classes, so this initializer binds the new
         * Process to the same ExamSwitchNative that owns this Text.
         */
        private Process process = new Process();
        private String intro_text = "";// 0 短句练读 ，介绍文本
        private String intro_audio = "";// 0 短句练读 ，介绍音频

        public String getTitle() {
            return title;
        }

        public String getTxt() {
            return txt;
        }

        public Process getProcess() {
            return process;
        }

        public String getIntro_text() {
            return intro_text;
        }

        public void setIntro_text(String intro_text) {
            this.intro_text = intro_text;
        }

        public String getIntro_audio() {
            return intro_audio;
        }

        public void setIntro_audio(String intro_audio) {
            this.intro_audio = intro_audio;
        }
    }

    public class Process {
        /**
         * total : 50
         * cur : 1
         */

        private String total = "";
        /**
         * Both counts are strings even though the sample above shows numbers, so progress such as
         * cur 1 of total 50 must be parsed before comparing.
         */
        private String cur = "";

        public String getTotal() {
            return total;
        }

        public String getCur() {
            return cur;
        }
    }
}
