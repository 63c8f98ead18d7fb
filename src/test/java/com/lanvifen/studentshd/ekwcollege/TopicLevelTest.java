/*
 * Drives the topic reading level from start to finish. A signed-in student opens the result screen
 * with the extras of a failed try and taps try-again. The student then reads each of the two
 * sentences aloud through a microphone source that Student fills, and reaches a new result screen.
 * The score that screen shows must equal the one StandInServer stored under t21-1-p.
 * VocabularyMapTest.next chains the screens, and each wait steps the main looper against real time
 * through Student.pass and Student.waitFor.
 */
package com.lanvifen.studentshd.ekwcollege;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.lanvifen.standin.StandInServer;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.ekwcollege.activity.EkTopicOvercomeLevelAct;
import com.lanvifen.studentshd.ekwcollege.activity.EkVocabularyAndTopicResultAct;
import com.lanvifen.studentshd.global.utils.JsonParseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The topic level (EkTopicOvercomeLevelAct): taken again from its failed result, each sentence read aloud, the new result. */
@RunWith(RobolectricTestRunner.class)
// a Robolectric sandbox of its own (a package of no class): the recordings are scored as on a fresh start
@Config(instrumentedPackages = "com.lanvifen.studentshd.ekwcollege.sandbox")
public class TopicLevelTest {

    @Test
    public void aFailedTopicLevelIsReadAgainAndPassed() throws Exception {
        // Signing in sets the user prefs and removes the student's college record on the server,
        // so the level starts with no progress.
        StandInServer server = Student.signIn();
        // The level records from the microphone, so RECORD_AUDIO is granted on the shadow
        // application before any screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the result screen as the topic level opens it after a failed try
        Intent failed = new Intent(RuntimeEnvironment.getApplication(), EkVocabularyAndTopicResultAct.class)
                .putExtra("from", "2").putExtra("themeid", "t21").putExtra("leveid", "t21-1")
                .putExtra("compid", "t21-1-p").putExtra("dataid", "d211").putExtra("type", 2)
                .putExtra("result", JsonParseUtil.parseConfirmResult(
                        "[{\"title\":\"闯关失败\",\"grades\":\"30\",\"get1\":\"0\",\"total\":\"2\",\"right\":\"0\",\"error\":\"2\"}]"));
        // setup() takes the activity through create, start and resume, so its title is bound
        // before it is read.
        EkVocabularyAndTopicResultAct before = Robolectric.buildActivity(EkVocabularyAndTopicResultAct.class, failed).setup().get();
        assertEquals("话题朗读", VocabularyMapTest.text(before, R.id.confirm_tv_title));
        // Try-again only asks for the level screen; next() waits for that request and builds the
        // activity from its intent.
        before.findViewById(R.id.confrim_tv_again_confrim).performClick();
        EkTopicOvercomeLevelAct level = VocabularyMapTest.next(before, EkTopicOvercomeLevelAct.class);
        // The level shows a total of 2, the same number of sentences the loop below reads.
        assertEquals("/2", VocabularyMapTest.text(level, R.id.hw_total_tv));
        // Four seconds of looper time let the level's opening delay run out before the first
        // sentence is read.
        Student.pass(4000);
        for (String sentence : new String[]{"This is my school.", "I like my classroom."}) {
            assertEquals(sentence, VocabularyMapTest.text(level, R.id.confirm_sentence_tv_content));
            // The source is set before the click, so the recorder's first read already finds it:
            // 300 + 2400 + 300 ms at 32 bytes per ms gives 96000 bytes.
            Student.speak(2400);
            level.findViewById(R.id.confirm_sentence_recode_voice).performClick();
            // After the last sentence the text may not change, so the wait also ends once a new
            // screen is asked for; each sentence waits 10 s at most.
            Student.waitFor(() -> !sentence.equals(VocabularyMapTest.text(level, R.id.confirm_sentence_tv_content))
                    || shadowOf(level).peekNextStartedActivity() != null);
        }
        EkVocabularyAndTopicResultAct after = VocabularyMapTest.next(level, EkVocabularyAndTopicResultAct.class);
        assertEquals("测验达标", VocabularyMapTest.text(after, R.id.title_tv_title));
        assertEquals("2", VocabularyMapTest.text(after, R.id.confrim_tv_success_num));
        // The expected score is read from the server record, not written out, because the grade of
        // the fed tone is not fixed here; the screen must show that same value.
        int grades = Student.record(server).getAsJsonObject("scores").get("t21-1-p").getAsInt();
        assertEquals(String.valueOf(grades), VocabularyMapTest.text(after, R.id.confirm_tv_average_score));
    }
}
