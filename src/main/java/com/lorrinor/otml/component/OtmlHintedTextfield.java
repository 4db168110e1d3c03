/*
 * Offers autocomplete hints in a text field, taken from a list of data sources found by a property
 * path. Markup attributes (handleMapAttribute___) or the "reference_hint_datasource" parameter set
 * the datasource path, the label and payload paths, fonts, row backgrounds and result field names.
 * setCustomParametersToView_ builds an AutoCompleteLocalDsAdapter whenever adapterInvalidated is
 * set; the adapter filters rows by label and draws each one. When a row is picked it becomes
 * selectedResult and "hint_selected" fires, and getParametrizationValue then answers
 * "hint_resp"/"hint_respN" from the fields named in resultFieldNames.
 */
package com.lorrinor.otml.component;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import androidx.activity.h0_2;

import a9.StringChecks;
import app.map.PropertyPath;
import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.adapter.AutoCompleteAdapter;
import com.lorrinor.otml.core.OtmlDataSource;
import drawable.DrawableFactory;
import textstyle.FontStyle2;

import java.util.ArrayList;
import java.util.List;
import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import com.lorrinor.mp.android.view.MPAutoCompleteTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.widget.LinearLayout;
import android.widget.TextView;
import a9.RegionMatcher;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.font.OtmlFontStyleConfigurator;

public class OtmlHintedTextfield extends OtmlTextField {

	/**
	 * Keys matched exactly by handleMapAttribute___ and handleParameters____;
	 * "hint_param_respN_ds_path", "hint_resp" and "hint_respN" are matched by prefix and suffix
	 * further down.
	 */
	private static final String DATASOURCE = "reference_hint_datasource";
	private static final String LABEL_DS = "hint_label_ds_path";
	private static final String PAYLOAD_DS = "hint_payload_ds_path";
	private static final String LABEL_FONT = "hint_label_font";
	private static final String PAYLOAD_FONT = "hint_payload_font";
	private static final String HIGHLIGHT_FONT = "hint_highlight_font";
	private static final String RESPCOUNT = "hint_resp_count";
	private static final String BG_ROW_NORMAL = "hint_bg_row_normal";
	private static final String BG_ROW_PRESSED = "hint_bg_row_pressed";
	private static final String BG_IMAGE = "hint_bgimage";
	
	
	private PropertyPath datasource;
	private PropertyPath labelDs;
	private PropertyPath payloadDs;
	private FontStyle2 labelFont;
	private FontStyle2 payloadFont;
	private FontStyle2 highlightFont;
	/**
	 * Row picked in the tray; set by onHintSelected and cleared by the adapter when the typed text
	 * no longer equals any label.
	 */
	private OtmlDataSource selectedResult;
	/**
	 * Only sets the starting capacity of resultFieldNames and the trim limit used by
	 * "hint_resp_count"; it never fills the list.
	 */
	private int respCount = 2;
	/**
	 * Position i holds the field name for response i+1, so index 0 serves both "hint_resp" and
	 * "hint_resp1"; gaps left by sparse keys are null.
	 */
	private ArrayList<String> resultFieldNames = new ArrayList<String>(respCount);
	private Drawable trayBgImage;
	private Drawable bgRowNormal;
	private Drawable bgRowPressed;

	/**
	 * Starts true so the first setCustomParametersToView_ builds the adapter;
	 * setHintRespDatasource sets it again.
	 */
	private boolean adapterInvalidated = true;

	@Override
	public OtmlHintedTextfield clone() {
		return new OtmlHintedTextfield(this);
	}

	public OtmlHintedTextfield() {
		
	}
	
	/**
	 * selectedResult is not carried over and adapterInvalidated keeps its initial true, so the
	 * copy builds its own adapter. Paths and fonts are shared by reference, while the field-name
	 * list is copied so later edits don't reach src.
	 */
	public OtmlHintedTextfield(OtmlHintedTextfield src) {
		super(src);
		
		trayBgImage = src.trayBgImage != null ? src.trayBgImage.mutate() : null;
		bgRowNormal = src.bgRowNormal != null ? src.bgRowNormal.mutate() : null;
		bgRowPressed = src.bgRowPressed != null ? src.bgRowPressed.mutate() : null;
		datasource = src.datasource;
		labelDs = src.labelDs;
		payloadDs = src.payloadDs;
		labelFont = src.labelFont;
		payloadFont = src.payloadFont;
		highlightFont = src.highlightFont;
		respCount = src.respCount;

		resultFieldNames = new ArrayList<String>(src.resultFieldNames);
	}

	/**
	 * Static accessors through which the nested adapter reads this field's settings on every row
	 * it draws.
	 */
	public static FontStyle2 getLabelFontOf(OtmlHintedTextfield otmlHintedTextfield) {
		return otmlHintedTextfield.labelFont;
	}

	public static FontStyle2 getPayloadFontOf(OtmlHintedTextfield otmlHintedTextfield) {
		return otmlHintedTextfield.payloadFont;
	}

	public static Drawable getBgRowNormalOf(OtmlHintedTextfield otmlHintedTextfield) {
		return otmlHintedTextfield.bgRowNormal;
	}

	public static Drawable getBgRowPressedOf(OtmlHintedTextfield otmlHintedTextfield) {
		return otmlHintedTextfield.bgRowPressed;
	}
	public static PropertyPath getLabelDsOf(OtmlHintedTextfield hintedTextfield) {
		return hintedTextfield.labelDs;
	}
	public static PropertyPath getPayloadDsOf(OtmlHintedTextfield hintedTextfield) {
		return hintedTextfield.payloadDs;
	}
	
	public static FontStyle2 getHighlightFontOf(OtmlHintedTextfield hintedTextfield) {
		return hintedTextfield.highlightFont;
	}

	public static void clearSelectedResult(OtmlHintedTextfield hintedTextfield) {
		hintedTextfield.selectedResult = null;
	}

	/**
	 * Creates only the view. The adapter and click listener are attached later in
	 * setCustomParametersToView_, and threshold 0 is asked for so filtering can start with empty
	 * text.
	 */
	@Override
	public View getComponentView(final OtmlParameterResolver inflater, ViewGroup parent, Object componentTag) {
		FocusAwareAutoCompleteTextView textView = new FocusAwareAutoCompleteTextView(inflater.activity, openDropDownOnFocusGain());

		textView.setTag(componentTag);
		
		textView.setDropDownBackgroundDrawable(trayBgImage);
		textView.setDropDownVerticalOffset(h0_2.F(5));
		textView.setDropDownHeight(getDropDownHeight());
		
		textView.setThreshold(0);
		textView.setMaxLines(1);
		textView.setSingleLine();
		
		return textView;
	}
	
	/**
	 * getTextView() must return an AutoCompleteTextView, or the cast fails. The adapter is built
	 * only once per invalidation, so applying the parameters again keeps the existing adapter and
	 * its collected list.
	 */
	@Override
	public void setCustomParametersToView_(View view) {
		super.setCustomParametersToView_(view);
		if (adapterInvalidated) {
			adapterInvalidated = false;
			final AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) getTextView(); 
			
			AutoCompleteAdapter<OtmlDataSource> adapter = createAdapter();

			autoCompleteTextView.setAdapter(adapter);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			autoCompleteTextView.setOnItemClickListener(new HintSelectionListener(autoCompleteTextView));
		}
	}
	
	/**
	 * Hook that subclasses can override; the default lets the tray grow to fit its rows.
	 */
	public int getDropDownHeight() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}
	
	public boolean openDropDownOnFocusGain() {
		return true;
	}
	

	/**
	 * The list is collected once, here, so the adapter keeps showing it until the next rebuild.
	 * With no datasource path the list is null, and queryData then returns no rows.
	 */
	public AutoCompleteAdapter<OtmlDataSource> createAdapter() {
		List<OtmlDataSource> results = null;
		if (datasource != null) {
			results = NavigationManager.collectDataSources(getOtmlActivity(), datasource);
		}
		return new AutoCompleteLocalDsAdapter(this, results);
	}

	/**
	 * Final dispatcher. Keys it doesn't know go to handleMapAttribute____, the empty hook
	 * subclasses override.
	 */
	@Override
	public final void handleMapAttribute___(String attKey, String attValue) {
		if (BG_ROW_NORMAL.equals(attKey)) {
			bgRowNormal = DrawableFactory.instance.createDrawable(attValue, null);
		} else if (BG_ROW_PRESSED.equals(attKey)) {
			bgRowPressed = DrawableFactory.instance.createDrawable(attValue, null);
		} else if (BG_IMAGE.equals(attKey)) {
			trayBgImage = DrawableFactory.instance.createDrawable(attValue, null);
		} else if (DATASOURCE.equals(attKey)) {
			datasource = new PropertyPath(attValue);
		} else if (LABEL_DS.equals(attKey)) {
			labelDs = new PropertyPath(attValue);
		} else if (PAYLOAD_DS.equals(attKey)) {
			payloadDs = new PropertyPath(attValue);
		} else if (attKey.startsWith("hint_param_resp") && attKey.endsWith("_ds_path")) {
			String pos = null;
			int startIndexPos = attKey.indexOf("hint_param_resp");
			if (startIndexPos != -1) {
				startIndexPos += "hint_param_resp".length();
				int endIndexPos = attKey.indexOf("_ds_path" , startIndexPos);
				if (endIndexPos != -1) {
					pos = attKey.substring(startIndexPos, endIndexPos);
				}
			} 
			
			int index = 0;
			if (StringChecks.isNotEmpty(pos)) {
				index = h0_2.W(1, pos) - 1;
			} 

			if(resultFieldNames != null) {
				// A slot that already exists is overwritten, so a repeated key replaces the
				// earlier name.
				if (index < resultFieldNames.size()) {
					resultFieldNames.set(index, attValue);
				} else {
					resultFieldNames.ensureCapacity(index);
					// Nulls fill any gap so the value lands exactly at index; e.g. size 1 and
					// index 2 adds one null at 1 and then the value at 2.
					if ( index > resultFieldNames.size()) {
						for (int i = resultFieldNames.size(); i < index; i++) {
							resultFieldNames.add(null);
						}
					}
					resultFieldNames.add(attValue);
				}
			}
		} else  if (LABEL_FONT.equals(attKey)) {
			labelFont = getOtmlFontStyleConfigurator().getFontStyle(attValue);
		} else if (PAYLOAD_FONT.equals(attKey)) {
			payloadFont = getOtmlFontStyleConfigurator().getFontStyle(attValue);
		} else if (HIGHLIGHT_FONT.equals(attKey)) {
			highlightFont = getOtmlFontStyleConfigurator().getFontStyle(attValue);
		} else if (RESPCOUNT.equals(attKey)) {
			// If anything in this block throws, the exception is swallowed and the attribute has
			// no further effect.
			try {
				respCount = h0_2.W(2, attValue);
				resultFieldNames.ensureCapacity(respCount);
				// Shrinking drops names past respCount, e.g. respCount 1 with three names keeps
				// only index 0; growing only reserves capacity.
				if (respCount < resultFieldNames.size()) {
					resultFieldNames.subList(respCount, resultFieldNames.size()).clear();
				}
			} catch (Exception e) {
			}
		} else {
			handleMapAttribute____(attKey, attValue);
		}
	}
	
	public void handleMapAttribute____(String attKey, String attValue){
		
	}
	
	@Override
	public void onEditEnd() {
		super.onEditEnd();
		
		final AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) getTextView();
		autoCompleteTextView.dismissDropDown();
		final View nextFocusedView = autoCompleteTextView.focusSearch(View.FOCUS_DOWN);
		
		android.os.Handler h = new android.os.Handler();
		h.post(new Runnable() {
			
			@Override
			public void run() {
				if (nextFocusedView != null) {
					nextFocusedView.requestFocus();
				}
			}
		});
	}

	/**
	 * Of the hint settings, only the datasource path can come from launch parameters.
	 */
	@Override
	public void handleParameters____(OtmlParameterResolver inflater, Bundle parameters) {
		
		String hintDatasource = parameters.getString(DATASOURCE);
		if (hintDatasource != null) {
			PropertyPath propertyPath = new PropertyPath(hintDatasource);
			setHintRespDatasource(propertyPath);
		}
	}

	/**
	 * Marks the adapter for a rebuild on the next setCustomParametersToView_ and reports the
	 * change through setOtmlParametersChanged.
	 */
	public void setHintRespDatasource(PropertyPath value) {
		this.datasource = value;

		adapterInvalidated = true;
		setOtmlParametersChanged();
	}

	public PropertyPath getHintRespDatasource() {
		return datasource;
	}
	
	public PropertyPath getLabelDs() {
		return labelDs;
	}
	
	public FontStyle2 getLabelFont() {
		return labelFont;
	}

	public FontStyle2 getPayloadFont() {
		return payloadFont;
	}

	public FontStyle2 getHighlightFont() {
		return highlightFont;
	}

	public Drawable getBgRowNormal() {
		return bgRowNormal;
	}

	public Drawable getBgRowPressed() {
		return bgRowPressed;
	}

	public Drawable getTrayBgImage() {
		return trayBgImage;
	}
	
	/**
	 * Unlike setHintRespDatasource, these setters leave the adapter in place. Label font, payload
	 * font and row backgrounds are read whenever a row is drawn, but the highlight span is built
	 * once in the adapter constructor.
	 */
	public void setLabelFont(FontStyle2 labelFont) {
		this.labelFont = labelFont;
	}

	public void setPayloadFont(FontStyle2 payloadFont) {
		this.payloadFont = payloadFont;
	}

	public void setHighlightFont(FontStyle2 highlightFont) {
		this.highlightFont = highlightFont;
	}

	public void setBgRowNormal(Drawable bgRowNormal) {
		this.bgRowNormal = bgRowNormal;
	}

	public void setBgRowPressed(Drawable bgRowPressed) {
		this.bgRowPressed = bgRowPressed;
	}

	public void setTrayBgImage(Drawable trayBgImage) {
		this.trayBgImage = trayBgImage;
	}

	public OtmlDataSource getSelectedResult() {
		return selectedResult;
	}
	
	@Override
	public String getParametrizationValue(String req) {
		if (req.equals("hint_resp")) {
			if (selectedResult != null) {
				String fieldName = null;
				if (resultFieldNames != null && resultFieldNames.size() > 0) {
					fieldName = resultFieldNames.get(0);
				}
				if (fieldName != null) {
					return selectedResult.getValueByKey(fieldName);
				}
			}
		}else if (req.startsWith("hint_resp")) {
			// "hint_respN" reads the N-th result field (1-based)
			String pos = req;

			if (!StringChecks.isEmpty(pos)) {
				int indexPos = pos.indexOf("hint_resp");
				if (indexPos == -1) {
					pos = "";
				} else {
					pos = pos.substring(indexPos + "hint_resp".length());
				}
			}
			
			// A missing or whitespace-only suffix, e.g. "hint_resp " with a trailing space,
			// returns "".
			if (pos != null && pos.length() != 0) {
				boolean isNotEmpty = false;
				for (int i = 0; i < pos.length(); i++) {
					if (!Character.isWhitespace(pos.charAt(i))) {
						isNotEmpty = true;
						break;
					}
				}
				
				if (!isNotEmpty) {
					return "";
				}
			} else {
				return "";
			}

			if (StringChecks.isEmpty(pos)) {
				return "";
			}

			// Any non-digit, as in "hint_resp2a" or "hint_resp-1", returns "".
			for (int i = 0; i < pos.length(); i++) {
				if (!Character.isDigit(pos.charAt(i))) {
					return "";
				}
			}
			
			if (selectedResult != null) {
				String fieldName = null;
				// "hint_resp0" gives index -1, fails the range check and ends with "".
				int index = Integer.parseInt(pos) - 1;
				if (resultFieldNames != null && index >= 0 && index < resultFieldNames.size()) {
					fieldName = resultFieldNames.get(index);
				}
				if (fieldName != null) {
					return selectedResult.getValueByKey(fieldName);
				}
			}
			return "";
		} else {
			return super.getParametrizationValue(req);
		}
		
		// Reached only from the plain "hint_resp" branch when no value was found.
		return "";
	}
	
	/**
	 * Forwards tray clicks to onHintSelected together with the text view it was created for.
	 */
	private class HintSelectionListener implements AdapterView.OnItemClickListener {
		final AutoCompleteTextView autoCompleteTextView;
		private HintSelectionListener(AutoCompleteTextView autoCompleteTextView) {
			super();
			this.autoCompleteTextView = autoCompleteTextView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			onHintSelected(autoCompleteTextView, parent, position);
		}
	}
	
	/**
	 * The item comes from the adapter's filtered list. The label is written into the field before
	 * selectedResult is set and the trigger fires, so "hint_selected" handlers already see the new
	 * selection through getParametrizationValue.
	 */
	public void onHintSelected(AutoCompleteTextView autoCompleteTextView, AdapterView<?> parent, int position) {
		OtmlDataSource selectedOption = (OtmlDataSource) parent.getItemAtPosition(position);
		autoCompleteTextView.setText(selectedOption.getValueByPath(labelDs));
		selectedResult = selectedOption;
		manageEditEnd();
		executeTrigger(getInflater(), "hint_selected");
	}

	/**
	 * Opens the tray on focus gain, but only while the view is attached to a window (isCreateView
	 * follows the attach listener) and only when the constructor flag allows it.
	 */
	public static class InstantAutoCompleteTextView  extends MPAutoCompleteTextView {
	
		private boolean isCreateView = false;
		private boolean openDropDownOnFocusGain;
	
	
		public InstantAutoCompleteTextView (Context context, boolean openDropDownOnFocusGain) {
			super(context);
			this.openDropDownOnFocusGain = openDropDownOnFocusGain;
			this.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
			
				@Override
				public void onViewDetachedFromWindow(View v) {
					setIsCreateView(InstantAutoCompleteTextView.this, false);
				}
			
				@Override
				public void onViewAttachedToWindow(View v) {
					setIsCreateView(InstantAutoCompleteTextView.this, true);
				}
			});
		}

		@Override
		public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
			if (isCreateView && focused && openDropDownOnFocusGain) {
				// Re-runs filtering on the current text before showing, so the tray matches what
				// is in the field at focus time.
				super.performFiltering(getText(), KeyEvent.KEYCODE_DEL);
				showDropDown();
			}
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		}
	
	
		public static void setIsCreateView(InstantAutoCompleteTextView instantAutoCompleteTextView, boolean isCreateView) {
			instantAutoCompleteTextView.isCreateView = isCreateView;
		}
	
		private int myThreshold;
	
		@Override
		public int getThreshold() {
			return myThreshold;
		}

		@Override
		public void setThreshold(int threshold) {
			if (threshold < 0) {
				threshold = 0;
			}
			myThreshold = threshold;
		}

		@Override
		public boolean enoughToFilter() {
			return true;
		}

	}

	/**
	 * Filters a fixed list of data sources by label. Null entries are skipped, and each label is
	 * the first node found at the field's label path.
	 */
	public static class AutoCompleteLocalDsAdapter extends AutoCompleteAdapter<OtmlDataSource> {
		protected String searchText;
		final OtmlHintedTextfield textfield;
		private List<OtmlDataSource> results;
		private OtmlFontStyleConfigurator.OtmlFontStyleSpan highlightSpan;
	

		public AutoCompleteLocalDsAdapter(OtmlHintedTextfield textfield, List<OtmlDataSource> results) {
			super(textfield.getOtmlActivity());
			this.textfield = textfield;
			this.results = results;
			if (OtmlHintedTextfield.getHighlightFontOf(textfield) != null) {
				highlightSpan = new OtmlFontStyleConfigurator.OtmlFontStyleSpan(OtmlHintedTextfield.getHighlightFontOf(textfield));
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
					if (StringChecks.containsIgnoreCase(((OtmlDataSource) ((ArrayList) this.results.get(i)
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
						// Equal length plus a case-insensitive match over the whole label counts
						// as equal.
						isEqual = resultsLabel.length() == searchText.length()
								&& RegionMatcher.regionMatches(resultsLabel, true, 0, searchText, resultsLabel.length());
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
		 * Highlights the first case-insensitive occurrence of filter. For "Berlin" and "RL",
		 * lastStart is 4, the match is found at i=2 and the span covers 2..4. If there is no
		 * match, the span starts at 0 and runs filter-length characters ("xy" gives 0..2), and a
		 * null text or filter gives an empty span at 0.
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
							if (RegionMatcher.regionMatches(text, true, i, filter, filter.length())) {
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
		
			// The normal row drawable is passed first and the pressed drawable fills the next
			// three slots; the remaining slots are null.
			Drawable lBgStateList = DrawableFactory.createStateListDrawable(
					OtmlHintedTextfield.getBgRowNormalOf(textfield),
					OtmlHintedTextfield.getBgRowPressedOf(textfield),
					OtmlHintedTextfield.getBgRowPressedOf(textfield),
					OtmlHintedTextfield.getBgRowPressedOf(textfield),
					null,null,null,null,null);
		
			ll.setBackgroundDrawable(lBgStateList);

			OtmlDataSource item = getItem(position);
			OtmlApplication.getOtmlFontStyleConfigurator().applyFontStyle(lView, OtmlHintedTextfield.getLabelFontOf(textfield));
			OtmlApplication.getOtmlFontStyleConfigurator().applyFontStyle(pView, OtmlHintedTextfield.getPayloadFontOf(textfield));

			String label = item.getValueByPath(OtmlHintedTextfield.getLabelDsOf(textfield));

			// Highlighting uses the text from the last onFilteredDataPublished; without a payload
			// path the second line stays empty.
			if (highlightSpan != null) {
				lView.setText(getHighlightedLabel(label, searchText));
			} else {
				lView.setText(label);
			}
			if (OtmlHintedTextfield.getPayloadDsOf(textfield) != null) {
				pView.setText(item.getValueByPath(OtmlHintedTextfield.getPayloadDsOf(textfield)));
			}

			return ll;
		}
	}
}
