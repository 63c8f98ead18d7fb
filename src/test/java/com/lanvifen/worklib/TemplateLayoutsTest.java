package com.lanvifen.worklib;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The layouts the template fragments and the containers inflate, with the widgets they name.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateLayoutsTest {
    private static final String[] LAYOUTS = {
            "work_container", "work_container_protrait", "find_sentence_landscape", "find_sentence_portrait",
            "item_read_sentence_land", "read_word_choice_portrait_view", "read_word_choice_view",
            "read_word_three_sentence_portrait_view", "read_word_three_sentence_view",
            "scene_dialogue_hint_portrait_view", "sence_dialogue_hint_view", "work_answer_question_protrait",
            "work_bookreading_start_layout", "work_bookreading_study_practice_layout",
            "work_bookreading_study_read_layout", "work_bookreading_study_record_layout",
            "work_bookreading_study_word_layout", "work_final_confirm",
            "work_final_confirm_portrait", "work_make_sentence_protrait", "work_oral_reply",
            "work_phonetic_record_layout", "work_phonetic_record_portrait_layout",
            "work_phonetic_video_portrait_layout", "work_read_remember_protrait", "work_read_remember_word",
            "work_read_remember_word_portrait", "work_read_sentence", "work_read_sentence_one_choice",
            "work_read_sentence_one_choices_protrait", "work_read_sentence_protrait",
            "work_read_sentence_two_choice", "work_read_sentence_two_choices_protrait",
            "work_scene_dialogue_protrait", "work_single_sentence_portrait"};

    @Test
    public void everyTemplateLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (String name : LAYOUTS) {
            int id = R.layout.class.getField(name).getInt(null);
            assertNotNull(name, inflater.inflate(id, new FrameLayout(activity), false));
        }
    }
}
