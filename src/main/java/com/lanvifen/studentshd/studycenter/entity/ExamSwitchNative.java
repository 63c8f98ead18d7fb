/*
 * Groups the configuration for a native exam screen: the H5-side Text content, a TempEntity
 * record, a return url, a data id and an exam title. Every field is initialized at construction,
 * so a fresh object returns no nulls. Only examTitle and Text's intro fields have setters.
 */
package com.lanvifen.studentshd.studycenter.entity;

/**
 * native配置参数
 */

public class ExamSwitchNative {

    private Text text = new Text();//H5数据
    private TempEntity record = new TempEntity();//本地评测模板数据
    private String url = "";//回跳地址
    private String id = "";//数据id
    private String examTitle = "";//考试名字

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

    /**
     * An inner, non-static class, so each Text belongs to an enclosing ExamSwitchNative instance;
     * its Process is created eagerly with that same enclosing instance.
     */
    public class Text {
        private String title = "";//标题
        private String txt = "";//内容
        private Process process = new Process();//进度条
        private String intro_text = "";//语音指令内容
        private String intro_audio = "";//语音指令音频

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

    /**
     * Also an inner class; total and cur are kept as strings, start as "", and have no setters.
     */
    public class Process {
        private String total = "";//总个数
        private String cur = "";//当前个数

        public String getTotal() {
            return total;
        }

        public String getCur() {
            return cur;
        }
    }
}
