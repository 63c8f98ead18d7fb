/*
 * Shows the candidate words of a grammar exercise and styles each one by whether it has been
 * chosen and whether it is correct. setOthers supplies the words and refreshes the view.
 * setAnswers must supply the answer list before any chosen, correct word is drawn, because drawing
 * that word calls markRight, which flags the matching answers. Rows are recycled through a view
 * holder kept in the view's tag.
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

public class GrammarAskWordSelectAdapter extends BaseAdapter {

	private List<HwGrammarWordOtherBean> otherWords;

	private LayoutInflater inflater;

	private Context context;

	private List<HwGrammarWordAnswerBean> answers;

	public GrammarAskWordSelectAdapter(Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// otherWords has no null guard, so setOthers must run before the adapter is attached to a
		// view.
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
		GrammarAskWordViewHolder holder = null;
		View v = null;
		if (convertView == null) {
			v = inflater.inflate(R.layout.item_grammar_ask_word_gv_layout,
					null);
			holder = new GrammarAskWordViewHolder();
			holder.textView = (TextView) v.findViewById(R.id.grammar_word_gv_tv);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (GrammarAskWordViewHolder) v.getTag();
		}
		final HwGrammarWordOtherBean bean = otherWords.get(position);
		holder.textView.setText(bean.getR_text());
		// An empty isSelect means the word has not been chosen, and it gets the state selectors.
		// Any other value counts as chosen, and isTrue then picks the correct look or the wrong
		// look.
		if ("".equals(bean.getIsSelect())) {
			holder.textView.setText(bean.getR_text());
			holder.textView.setTextColor(context.getResources().getColorStateList(
					R.color.grammar_word_one_text_selector));
			holder.textView.setBackgroundResource(R.drawable.grammar_word_one_selector);
		} else {
			if (bean.isTrue()) {
				holder.textView.setText(bean.getR_text());
				// The answer is flagged as right as a side effect of drawing, so it is only marked
				// once this row has been rendered.
				markRight(bean.getR_text());

				holder.textView.setTextColor(Color.WHITE);
				// White text on a white background, so a correctly chosen word no longer stands
				// out in the grid.
				holder.textView.setBackgroundColor(Color.WHITE);
			} else {
				holder.textView.setText(bean.getR_text());
				holder.textView.setTextColor(
						context.getResources().getColor(R.color.hint_color));
				holder.textView
						.setBackgroundResource(R.drawable.tv_rectangle_grey_bg);
			}
		}
		return v;
	}

	class GrammarAskWordViewHolder {
		private TextView textView;
	}

	private void markRight(String str) {
		for (int i = 0; i < answers.size(); i++) {
			// Case is ignored and every match is flagged, e.g. "Apple" marks both an "apple" and
			// an "APPLE" answer. Answers that are already flagged stay true.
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

}
