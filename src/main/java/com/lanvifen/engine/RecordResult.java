/*
 * Holds one speech-scoring result: overall scores, the reference text, the parsed words,
 * sentences, phoneme statistics and error spans, and the engine that produced it. The nested types
 * are non-static inner classes, so each needs an enclosing RecordResult, and the alloc methods
 * create them against this instance. addWord then places a WordResult both in time and in the text
 * string. Score fields default to -1 and most lists start null, so parsing code has to assign them
 * before use.
 */
package com.lanvifen.engine;

import com.lanvifen.utils.SpeechTextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable together with its nested types; because they are inner classes, each serialized
 * nested object also carries its enclosing RecordResult.
 */
public class RecordResult implements Serializable {

    /**
     * Character span; for WordResult.fragment, addWord fills it with offsets into
     * RecordResult.text, with end exclusive.
     */
    public class Fragment implements Serializable {
        public int start;
        public int end;
    }

    /**
     * Time span that addWord copies from WordResult.start and end.
     */
    public class TimeFragment implements Serializable {
        public int startTime;
        public int endTime;
    }

    public class Syllable implements Serializable {
        public String text;
        public int start;
        public int end;
        public int score = -1;

        public Syllable(String text, int start, int end, int score) {
            this.text = text;
            this.start = start;
            this.end = end;
            this.score = score;
        }
    }

    public class Symbols implements Serializable {

        public String text;
        public int score = -1;

        public int start, end;

        public String error;
        public String originalStr;
        public String originalText;
        public String phid;

        public Symbols(String text, String originalStr, int score, String originalText) {
            // 没有文本时使用原始字符
            if (null == text || text.length() == 0) {
                this.text = originalStr;
            } else this.text = text;
            this.originalStr = originalStr;
            this.score = score;
            this.originalText = originalText;
        }

        /**
         * Same fallback as the first constructor, plus the phid, start and end fields, which the
         * shorter constructor leaves at null and 0.
         */
        public Symbols(String phid, int start, int end, String text, String originalStr, int score, String originalText) {
            if (null == text || text.length() == 0) {
                this.text = originalStr;
            } else this.text = text;
            this.originalStr = originalStr;
            this.score = score;
            this.originalText = originalText;

            this.start = start;
            this.end = end;

            this.phid = phid;
        }
    }

    public class WordStress implements Serializable {
        public String text;
        public int score = -1;
        public int ref;

        public WordStress(String text, int ref, int score) {
            this.text = text;
            this.score = score;
            this.ref = ref;
        }
    }

    public class WordResult implements Serializable {
        /**
         * Unlike the -1 defaults around them, score, start and end start at 0 and the lists start
         * null. fragment and timeFragment stay null unless the word comes from allocWordResult,
         * and addWord needs both.
         */
        public int stressRef = -1;
        public int toneRef = -1;
        public int stress = -1;
        public int tone = -1;
        public String text = "";
        public String hypothesis = "";
        public int fluency = -1;
        public int integrity = -1;
        public int pronunciation = -1;
        public ArrayList<Syllable> syllables;
        public int score;
        public ArrayList<Symbols> symbols;
        public Fragment fragment;
        public TimeFragment timeFragment;
        public ArrayList<WordStress> wordStress;
        public int start;
        public int end;

        public int liaisonRef = -1;
        public int liaisonScore = -1;

        public int senseRef = -1;
        public int senseScore = -1;

        public ArrayList<Symbols> getSymbols() {
            return symbols;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public class SentenceResult implements Serializable {

        public String text = "";
        public String hypothesis = "";
        public int fluency = -1;
        public int score;
        public ArrayList<WordResult> words;

        public SentenceResult(String text, int score, int fluency, ArrayList<WordResult> words) {
            this.text = text;
            this.score = score;
            this.fluency = fluency;
            this.words = words;
        }

        /**
         * Used by allocSentenceResult; it leaves score at 0 and words null, while text, hypothesis
         * and fluency keep their field defaults.
         */
        public SentenceResult() {
        }
    }

    public class StaticPh implements Serializable {
        public String charText;
        public int count;
        public int score;

        public StaticPh(String charText, int count, int score) {
            this.charText = charText;
            this.count = count;
            this.score = score;
        }
    }

    /**
     * Public field; assigning it directly leaves _from unchanged, so setFrom is the way to keep
     * the engine name in step.
     */
    public RecordEngineFactory.RecordEngineType from;
    public String _from;

    public int waveTime;

    public String id;
    public int begin;
    public int end;
    public int fluency = -1;
    public int integrity = -1;
    public int pronunciation = -1;
    public int score = -1;
    public int stress = -1;
    public int tone = -1;
    public int sense = -1;

    public ArrayList<String> refText;
    public String text = "";

    public ArrayList<String> alphas;
    public ArrayList<String> vocabularys;
    public int rhythm;
    /**
     * Left null by the constructor; it must be assigned before addWord is called, or words.add
     * throws NullPointerException.
     */
    public ArrayList<WordResult> words;
    public ArrayList<SentenceResult> sentences;
    public ArrayList<StaticPh> statics;
    public ArrayList<Fragment> errChars;

    public String audioUrl = "";

    public String hypothesis;
    public String error;
    public int errorId;

    public String offlineResultPath = "";
    public String localRecordPath = "";
    public boolean offlineSpeech = false;
    public int resultCost;

    public WordResult allocWordResult() {
        WordResult word = new WordResult();
        // addWord writes into both of these, so a WordResult built another way needs them set
        // first.
        word.fragment = new Fragment();
        word.timeFragment = new TimeFragment();
        return word;
    }

    /**
     * Adds a parsed word: its time span from start/end, and its place in text searched from index from.
     * Returns where the search for the next word starts.
     */
    public int addWord(WordResult word, int from) {
        word.timeFragment.startTime = word.start;
        word.timeFragment.endTime = word.end;
        // Searching from the end of the previous match keeps repeated words in order: with text
        // "it is it", the first "it" lands at 0..2 and returns 2, so the second search finds 6..8.
        int at = text.indexOf(word.text, from);
        // When the word is not found, fragment keeps its earlier values (0..0 from
        // allocWordResult), from is returned unchanged and the word is still appended.
        if (at >= 0) {
            word.fragment.start = at;
            word.fragment.end = at + word.text.length();
            from = word.fragment.end;
        }
        words.add(word);
        return from;
    }

    public SentenceResult allocSentenceResult() {
        return new SentenceResult();
    }

    public Symbols allocSymbols(String phId, int s, int e, String text, String org_sym, int score, String originalText) {
        return new Symbols(phId,s,e,text, org_sym, score, originalText);
    }

    /**
     * The arguments are reordered: s and e become start and end, placed after text in the Syllable
     * constructor.
     */
    public Syllable allocSyllable(int s, int e, String text, int score) {
        return new Syllable(text, s, e, score);
    }

    public WordStress allocWordStress(String text, int ref, int score) {
        return new WordStress(text, ref, score);
    }

    /**
     * The second and third arguments become StaticPh.count and StaticPh.score, not a span.
     */
    public StaticPh allocStaticPh(String text, int s, int e) {
        return new StaticPh(text, s, e);
    }

    public RecordEngineFactory.RecordEngineType getFrom() {
        return from;
    }

    /**
     * _from is set in the constructor and updated by setFrom, so it names the same engine as
     * getFrom.
     */
    public String getEngineName() {
        return _from;
    }

    public void setFrom(RecordEngineFactory.RecordEngineType from) {
        this.from = from;
        // Recomputes the display name from the new type through SpeechTextUtils.
        _from = SpeechTextUtils.getEngineName(from);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getBegin() {
        return begin;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getFluency() {
        return fluency;
    }

    public void setFluency(int fluency) {
        this.fluency = fluency;
    }

    public int getIntegrity() {
        return integrity;
    }

    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }

    public int getPronunciation() {
        return pronunciation;
    }

    public void setPronunciation(int pronunciation) {
        this.pronunciation = pronunciation;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public ArrayList<String> getRefText() {
        return refText;
    }

    public void setRefText(ArrayList<String> refText) {
        this.refText = refText;
    }

    public ArrayList<WordResult> getWords() {
        return words;
    }

    public void setWords(ArrayList<WordResult> words) {
        this.words = words;
    }

    public ArrayList<Fragment> getErrChars() {
        return errChars;
    }

    public void setErrChars(ArrayList<Fragment> errChars) {
        this.errChars = errChars;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String url) {
        this.audioUrl = url;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getErrorId() {
        return errorId;
    }

    public void setErrorId(int id) {
        this.errorId = id;
    }

    /**
     * Repeats the field defaults, except sense, which keeps its declared -1. Only refText is
     * allocated, and from starts as kSingSound with its matching name.
     */
    public RecordResult() {
        this.fluency = -1;
        this.integrity = -1;
        this.pronunciation = -1;
        this.score = -1;
        this.stress = -1;
        this.tone = -1;

        this.from = RecordEngineFactory.RecordEngineType.kSingSound;
        _from = SpeechTextUtils.getEngineName(this.from);
        refText = new ArrayList<>();

        offlineSpeech = false;
    }


}
