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
 * The layouts of the template fragments that no WorkHub page opens at its start (WorkPageTest hosts those):
 * book reading, the final confirm pages, the phonetic record step and the single-sentence page.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateLayoutsTest {
    private static final String[] LAYOUTS = {
            "item_read_sentence_land", "work_bookreading_start_layout", "work_bookreading_study_practice_layout",
            "work_bookreading_study_read_layout", "work_bookreading_study_record_layout",
            "work_bookreading_study_word_layout", "work_final_confirm", "work_final_confirm_portrait",
            "work_phonetic_record_layout", "work_phonetic_record_portrait_layout", "work_single_sentence_portrait"};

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
