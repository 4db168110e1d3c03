package com.lorrinor.otml.component;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.h0_2;

import a9.b_2;
import a9.h_2;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.adapter.AutoCompleteAdapter;
import com.lorrinor.otml.core.OtmlDataSource;
import com.lorrinor.otml.font.OtmlFontStyleConfigurator$OtmlFontStyleSpan;
import drawable.DrawableFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters a preloaded list of data source entries by their label field and draws each row as label
 * plus optional payload.
 */
public class OtmlHintedTextfield$AutoCompleteLocalDsAdapter extends AutoCompleteAdapter<OtmlDataSource> {
	protected String searchText;
	final OtmlHintedTextfield textfield;
	private List<OtmlDataSource> results;
	private OtmlFontStyleConfigurator$OtmlFontStyleSpan highlightSpan;
	

	public OtmlHintedTextfield$AutoCompleteLocalDsAdapter(OtmlHintedTextfield textfield, List<OtmlDataSource> results) {
		super(textfield.getOtmlActivity());
		this.textfield = textfield;
		this.results = results;
		// The highlight span is only made when a highlight font is set; getView uses it as the
		// switch for highlighting.
		if (OtmlHintedTextfield.getHighlightFontOf(textfield) != null) {
			highlightSpan = new OtmlFontStyleConfigurator$OtmlFontStyleSpan(OtmlHintedTextfield.getHighlightFontOf(textfield));
		}
	}

	public void setSearchedText(CharSequence searchedText) {
		this.searchText = searchedText != null ? searchedText.toString() : "";
	}

	@Override
	public List<OtmlDataSource> queryData(CharSequence constraint) {
		ArrayList<OtmlDataSource> results = new ArrayList<OtmlDataSource>();
		String filterSeq = constraint.toString();
		if (this.results != null) {
			for (int i = 0; i < this.results.size(); i++) {
				if (this.results.get(i) == null) {
					continue;
				}
				// Each entry's label is its first match for the label path; an entry with no match
				// fails at get(0).
				if (h_2.a(((OtmlDataSource) ((ArrayList) this.results.get(i)
						.findAllByPath(OtmlHintedTextfield.getLabelDsOf(textfield))).get(0)).getValue(), filterSeq)) {
					results.add(this.results.get(i));
				}
			}
		}
		return results;
	}

	@Override
	public void onFilteredDataPublished(CharSequence searchedText) {
		setSearchedText(searchedText);
		boolean found = false;
		if (results != null) {
			for (int i = 0; i < results.size(); i++) {
				if (results.get(i) == null) {
					continue;
				}
				String resultsLabel = ((OtmlDataSource) ((ArrayList) results.get(i)
						.findAllByPath(OtmlHintedTextfield.getLabelDsOf(textfield))).get(0)).getValue();
				// null-safe, case-insensitive comparison
				boolean isEqual;
				if (resultsLabel == null || searchText == null) {
					isEqual = resultsLabel == searchText;
				} else if (resultsLabel == searchText) {
					isEqual = true;
				} else {
					isEqual = resultsLabel.length() == searchText.length()
							&& b_2.s(resultsLabel, true, 0, searchText, resultsLabel.length());
				}
				if (isEqual) {
					found = true;
					break;
				}
			}
		}
		if (!found) {
			OtmlHintedTextfield.clearSelectedResult(textfield);
			textfield.manageTrigger("hint_deselected");
		}
	}
	
	/**
	 * Highlights the first case-insensitive match of filter in text; with no match the span covers
	 * the first filter-length chars from 0, e.g. "Rome" with "xy" marks "Ro".
	 */
	public SpannableStringBuilder getHighlightedLabel(String text, String filter) {
		int indexS = 0;
		int indexE = 0;
		if (text != null && filter != null) {
			// case-insensitive search of the filter inside the label
			int matchIndex = -1;
			int lastStart = text.length() - filter.length();
			if (lastStart >= 0) {
				if (filter.length() == 0) {
					matchIndex = 0;
				} else {
					for (int i = 0; i <= lastStart; i++) {
						if (b_2.s(text, true, i, filter, filter.length())) {
							matchIndex = i;
							break;
						}
					}
				}
			}
			if (matchIndex >= 0) {
				indexS = matchIndex;
			}
			indexE = Math.min(indexS + filter.length(), text.length());

		}
		
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		builder.setSpan(highlightSpan, indexS, indexE, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		return builder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		
		final TextView lView = new TextView(getContext());
		final TextView pView = new TextView(getContext());

		int padding = h0_2.F(8);
		lView.setPadding(padding, padding  / 4, padding, padding  / 4);
		pView.setPadding(padding, padding  / 4, padding, padding  / 4);

		lView.setDuplicateParentStateEnabled(true);
		pView.setDuplicateParentStateEnabled(true);
		
		ll.addView(lView);
		ll.addView(pView);
		
		// Pressed art is passed for the three states after normal; the rest are left null.
		Drawable lBgStateList = DrawableFactory.createStateListDrawable(
				OtmlHintedTextfield.getBgRowNormalOf(textfield),
				OtmlHintedTextfield.getBgRowPressedOf(textfield),
				OtmlHintedTextfield.getBgRowPressedOf(textfield),
				OtmlHintedTextfield.getBgRowPressedOf(textfield),
				null,null,null,null,null);
		
		ll.setBackgroundDrawable(lBgStateList);

		OtmlDataSource item = getItem(position);
		// Font style is applied before setText so the highlight span is drawn over the label font.
		OtmlApplication.getOtmlFontStyleConfigurator().applyFontStyle(lView, OtmlHintedTextfield.getLabelFontOf(textfield));
		OtmlApplication.getOtmlFontStyleConfigurator().applyFontStyle(pView, OtmlHintedTextfield.getPayloadFontOf(textfield));

		String label = item.getValueByPath(OtmlHintedTextfield.getLabelDsOf(textfield));

		if (highlightSpan != null) {
			lView.setText(getHighlightedLabel(label, searchText));
		} else {
			lView.setText(label);
		}
		// With no payload path the second row line stays empty.
		if (OtmlHintedTextfield.getPayloadDsOf(textfield) != null) {
			pView.setText(item.getValueByPath(OtmlHintedTextfield.getPayloadDsOf(textfield)));
		}

		return ll;
	}
}
