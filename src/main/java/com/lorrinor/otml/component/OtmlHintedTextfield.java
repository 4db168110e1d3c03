package com.lorrinor.otml.component;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import androidx.activity.h0_2;

import a9.h_2;
import app.map.PropertyPath;
import com.lorrinor.otml.DataSourceUtils;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.adapter.AutoCompleteAdapter;
import com.lorrinor.otml.core.OtmlDataSource;
import drawable.DrawableFactory2;
import fontstyle.FontStyle2;

import java.util.ArrayList;
import java.util.List;

/**
 * Text field that offers hints from a data source in a drop-down; picking a hint stores the whole
 * source entry and fires the "hint_selected" trigger.
 */
public class OtmlHintedTextfield extends OtmlTextField {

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
	private OtmlDataSource selectedResult;
	private int respCount = 2;
	/**
	 * Field names for the "hint_respN" lookups, index N-1; slots never configured hold null.
	 */
	private ArrayList<String> resultFieldNames = new ArrayList<String>(respCount);
	private Drawable trayBgImage;
	private Drawable bgRowNormal;
	private Drawable bgRowPressed;

	/**
	 * Starts true so the first setCustomParametersToView_ builds the adapter; set again when the
	 * hint data source changes.
	 */
	private boolean adapterInvalidated = true;

	@Override
	public OtmlHintedTextfield clone() {
		return new OtmlHintedTextfield(this);
	}

	public OtmlHintedTextfield() {
		
	}
	
	public OtmlHintedTextfield(OtmlHintedTextfield src) {
		super(src);
		
		// mutate() keeps the copy's drawable state apart from the source's; fonts and paths below
		// are shared by reference.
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

		// Copied so later hint_param_resp attributes on the clone do not alter the source's list.
		resultFieldNames = new ArrayList<String>(src.resultFieldNames);
	}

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

	@Override
	public View getComponentView(final OtmlParameterResolver inflater, ViewGroup parent, Object componentTag) {
		HintedAutoCompleteTextView textView = new HintedAutoCompleteTextView(inflater.activity, openDropDownOnFocusGain());

		textView.setTag(componentTag);
		
		textView.setDropDownBackgroundDrawable(trayBgImage);
		// The drop-down sits a fixed small gap below the field, scaled by h0_2.F.
		textView.setDropDownVerticalOffset(h0_2.F(5));
		textView.setDropDownHeight(getDropDownHeight());
		
		// Threshold 0 lets the list show with no typed text, for the focus-gain drop-down.
		textView.setThreshold(0);
		textView.setMaxLines(1);
		textView.setSingleLine();
		
		return textView;
	}
	
	@Override
	public void setCustomParametersToView_(View view) {
		super.setCustomParametersToView_(view);
		// The adapter is rebuilt only when invalidated, so repeated parameter passes keep the
		// current list and listener.
		if (adapterInvalidated) {
			adapterInvalidated = false;
			final AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) getTextView(); 
			
			AutoCompleteAdapter<OtmlDataSource> adapter = createAdapter();

			autoCompleteTextView.setAdapter(adapter);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			autoCompleteTextView.setOnItemClickListener(new HintSelectionListener(autoCompleteTextView));
		}
	}
	
	public int getDropDownHeight() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}
	
	public boolean openDropDownOnFocusGain() {
		return true;
	}
	

	/**
	 * With no data source the adapter gets a null list and matches nothing.
	 */
	public AutoCompleteAdapter<OtmlDataSource> createAdapter() {
		List<OtmlDataSource> results = null;
		if (datasource != null) {
			results = DataSourceUtils.collectDataSources(getOtmlActivity(), datasource);
		}
		return new OtmlHintedTextfield$AutoCompleteLocalDsAdapter(this, results);
	}

	@Override
	public final void handleMapAttribute___(String attKey, String attValue) {
		if (BG_ROW_NORMAL.equals(attKey)) {
			bgRowNormal = DrawableFactory2.instance.createDrawable(attValue, null);
		} else if (BG_ROW_PRESSED.equals(attKey)) {
			bgRowPressed = DrawableFactory2.instance.createDrawable(attValue, null);
		} else if (BG_IMAGE.equals(attKey)) {
			trayBgImage = DrawableFactory2.instance.createDrawable(attValue, null);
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
			
			// A missing or empty N falls back to index 0.
			int index = 0;
			if (h_2.e(pos)) {
				index = h0_2.W(1, pos) - 1;
			} 

			if(resultFieldNames != null) {
				if (index < resultFieldNames.size()) {
					resultFieldNames.set(index, attValue);
				} else {
					resultFieldNames.ensureCapacity(index);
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
			try {
				// The count defaults to 2; entries past the new count are dropped, e.g. count 1
				// keeps only the first name.
				respCount = h0_2.W(2, attValue);
				resultFieldNames.ensureCapacity(respCount);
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
		// The next view is found before the post, while the field is still the reference point.
		final View nextFocusedView = autoCompleteTextView.focusSearch(View.FOCUS_DOWN);
		
		// Focus moves on the next message loop pass, after the drop-down has been dismissed and
		// edit-end handling is done.
		android.os.Handler h = new android.os.Handler();
		h.post(new Runnable() {
			
			@Override
			public void run() {
				nextFocusedView.requestFocus();
			}
		});
	}

	@Override
	public void handleParameters____(OtmlParameterResolver inflater, Bundle parameters) {
		
		String hintDatasource = parameters.getString(DATASOURCE);
		if (hintDatasource != null) {
			PropertyPath propertyPath = new PropertyPath(hintDatasource);
			setHintRespDatasource(propertyPath);
		}
	}

	/**
	 * Marks the adapter stale so the next parameter pass reloads results from the new path.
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
		// Plain "hint_resp" reads the first result field; with no selection or no name it falls
		// through to return "".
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

			if (!h_2.d(pos)) {
				int indexPos = pos.indexOf("hint_resp");
				if (indexPos == -1) {
					pos = "";
				} else {
					pos = pos.substring(indexPos + "hint_resp".length());
				}
			}
			
			// A suffix that is empty, blank or not all digits yields "", as does any index outside
			// the configured names.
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

			if (h_2.d(pos)) {
				return "";
			}

			for (int i = 0; i < pos.length(); i++) {
				if (!Character.isDigit(pos.charAt(i))) {
					return "";
				}
			}
			
			if (selectedResult != null) {
				String fieldName = null;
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
		
		return "";
	}
	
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
	 * The label is written to the field before selectedResult is set, and both happen before edit
	 * end and the trigger, so trigger handlers see the new selection.
	 */
	public void onHintSelected(AutoCompleteTextView autoCompleteTextView, AdapterView<?> parent, int position) {
		OtmlDataSource selectedOption = (OtmlDataSource) parent.getItemAtPosition(position);
		autoCompleteTextView.setText(selectedOption.getValueByPath(labelDs));
		selectedResult = selectedOption;
		manageEditEnd();
		executeTrigger(getInflater(), "hint_selected");
	}

}
