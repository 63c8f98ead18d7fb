/*
 * Shows the candidate words of a read-word exercise and styles each one as unchosen, correct or
 * wrong. setOthers supplies the words and refreshes the view. setAnswers must already hold the
 * answer list, because drawing a chosen correct word marks the matching answers through markRight.
 * setCorrectCount stores a count supplied by the caller, and rows are recycled through a view
 * holder in the view's tag.
 */
package com.lanvifen.studentshd.studycenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.studycenter.entity.HwGrammarWordAnswerBean;
import com.lanvifen.studentshd.studycenter.entity.HwGrammarWordOtherBean;

import java.util.List;

public class ReadWordOneTwoAllGVAdapter extends BaseAdapter {

	private List<HwGrammarWordOtherBean> otherWords;

	private LayoutInflater inflater;

	private Context context;

	private List<HwGrammarWordAnswerBean> answers;
	/**
	 * How many words have been picked so far.
	 */
	private int correctCount;

	public ReadWordOneTwoAllGVAdapter(Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// No null check here, so setOthers must be called before the grid asks for its count.
		return otherWords.size();
	}

	@Override
	public Object getItem(int position) {
		return otherWords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReadWordAllViewHolder holder = null;
		View v = null;
		if (convertView == null) {
			v = inflater.inflate(R.layout.item_read_word_onetwo_gv_layout,
					null);
			holder = new ReadWordAllViewHolder();
			holder.textView = (TextView) v.findViewById(R.id.grammar_word_gv_tv);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ReadWordAllViewHolder) v.getTag();
		}
		final HwGrammarWordOtherBean bean = otherWords.get(position);
		holder.textView.setText(bean.getR_text());
		// An empty isSelect marks a word that has not been chosen. Any other value counts as
		// chosen, and isTrue then separates correct from wrong.
		if ("".equals(bean.getIsSelect())) {
			holder.textView.setText(bean.getR_text());
			holder.textView.setTextColor(Color.WHITE);
			holder.textView.setBackgroundResource(R.drawable.readword_one_nochoose_back);
		} else {
			if (bean.isTrue()) {
				holder.textView.setText(bean.getR_text());
				// Marking happens during drawing, so an answer is flagged only after its chosen
				// word has been rendered.
				markRight(bean.getR_text());

				holder.textView.setTextColor(Color.WHITE);
				// Correct picks become white on white, which leaves the cell blank in the grid.
				holder.textView.setBackgroundColor(Color.WHITE);
			} else {
				holder.textView.setText(bean.getR_text());
				// The text stays white in all three states; only the background tells an unchosen
				// word from a wrong one.
				holder.textView.setTextColor(Color.WHITE);
				holder.textView
						.setBackgroundResource(R.drawable.readword_one_choose_error_back);
			}
		}
		return v;
	}

	class ReadWordAllViewHolder {
		private TextView textView;
	}

	private void markRight(String str) {
		for (int i = 0; i < answers.size(); i++) {
			// Matching ignores case and every match is flagged, e.g. "Cat" marks both "cat" and
			// "CAT".
			if (str.equalsIgnoreCase(answers.get(i).getText())) {
				answers.get(i).setRight(true);
			}
		}
	}

	public void setAnswers(List<HwGrammarWordAnswerBean> answers) {
		this.answers = answers;
	}

	public void setOthers(List<HwGrammarWordOtherBean> otherWords) {
		this.otherWords = otherWords;
		notifyDataSetChanged();
	}

	public void setCorrectCount(int correctCount) {
		this.correctCount = correctCount;
	}

}
