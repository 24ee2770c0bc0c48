/*
 * Builds and immediately shows a dialog where the user enters text and picks its size, font face
 * and colour, with a preview TextView that follows each choice. The font lists are built first,
 * from a string-array resource, from fonts found by FontManager and from bundled font resources.
 * Then init wires the spinners, text field, Done button and colour swatch to the dialog's views,
 * seeding each from PreferenceUtil. Pressing Done with non-empty text writes every choice back to
 * PreferenceUtil and notifies the hosting context, which must implement TextCallbacks.
 */
package com.km.textoverimage.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.km.nightframes.R;
import com.km.textoverimage.beans.TextCallbacks;
import com.km.textoverimage.views.RectColorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import yuku.ambilwarna.AmbilWarnaDialog;

public class AddTextDialog {
	private Context mContext;
	/**
	 * Created and already shown by the time the constructor returns.
	 */
	public Dialog mDialog;
	EditText mEditTextEnterName;
	/**
	 * Text colour as an ARGB int: loaded from PreferenceUtil in initColorPicker, replaced by the
	 * picker's OK, saved by Done.
	 */
	int mColor;
	Spinner mSpinnerFontSize, mSpinnerFontFace;
	TextCallbacks mOnNameAddedListener;
	Typeface mTypeFace;

	TextView mTextViewPreview;
	// Resources
	String[] fontSizeArray, customFontName, customFontPath;
	ArrayList<String> mListFontSize, mListFontFaceName;
	/**
	 * Maps each font display name to its font path; the spinner lists only keys whose path is
	 * non-empty, and Done stores the path for the selected key.
	 */
	HashMap<String, String> mHashmap;
	/**
	 * Colour swatch; it is assigned in initColorPicker and must be set before the picker's OK
	 * handler runs.
	 */
	RectColorView rectColorView;

	public AddTextDialog(Context mContext) {
		this.mContext = mContext;
		// Throws ClassCastException unless the context implements TextCallbacks; CustomAdapter
		// also casts the same context to Activity.
		this.mOnNameAddedListener = (TextCallbacks) mContext;
		// Both lists must exist before init, because the spinner adapters are built from them.
		populateFontSizeData();

		populateFontFaceData();

		init();

	}

	private void init() {
		this.mTypeFace = FontManager.getCustomFontFace(mContext);
		this.mDialog = new Dialog(mContext);
		this.mDialog.setTitle("Add Name");
		this.mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mDialog.getWindow().setBackgroundDrawable(null);
		this.mDialog.setContentView(R.layout.layout_dialog_add_text);
		this.mDialog.setCancelable(true);
		this.mTextViewPreview = (TextView) this.mDialog.findViewById(R.id.textViewPreview);
		RectColorView currentColorView = (RectColorView) this.mDialog
				.findViewById(R.id.rectview_currentcolor);
		// The swatch starts at the saved colour; initColorPicker looks up this same view again and
		// keeps it in rectColorView.
		currentColorView.setColor(PreferenceUtil.getFontColor(mContext));

		TextView textView_currentcolor = (TextView) this.mDialog.findViewById(R.id.textView_currentcolor);

		textView_currentcolor.setTypeface(this.mTypeFace);
		initFontSizeSpinner();
		initFontFaceSpinner();
		initAddNameEditText();
		initDoneButton();
		initColorPicker();
		// Shown last, once every view is wired, so constructing the object is enough to display
		// the dialog.
		this.mDialog.show();
	}

	/**
	 * Copies the field's current text into the preview; the font-face and colour handlers call
	 * this after restyling it.
	 */
	private void changePreviewText() {
		this.mTextViewPreview.setText(this.mEditTextEnterName.getText().toString());
	}

	private void initFontFaceSpinner() {
		this.mSpinnerFontFace = (Spinner) this.mDialog
				.findViewById(R.id.spinnerFontFace);

		CustomAdapter fontFaceAdapter = new CustomAdapter(
				this.mContext, R.layout.spinner_row, this.mListFontFaceName,
				true, this.mHashmap);
		this.mSpinnerFontFace.setAdapter(fontFaceAdapter);
		// Restores the position saved by Done; it indexes the sorted name list, so it lands on a
		// different font if that list's contents change.
		this.mSpinnerFontFace.setSelection(PreferenceUtil
				.getFontFaceSpinnerPosition(this.mContext));
		this.mSpinnerFontFace
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View arg1, int position, long arg3) {
						String font_name = parent
								.getItemAtPosition(position).toString();
						// Looks up the selected display name in mHashmap; a bundled name maps to
						// its entry from R.array.font_path.
						String faceFontPath = AddTextDialog.this.mHashmap
								.get(font_name);
						Typeface tf = FontManager.getTypeFace(
								AddTextDialog.this.mContext, faceFontPath);
						// When FontManager yields no typeface, the preview keeps its previous one.
						if (tf != null) {
							AddTextDialog.this.mTextViewPreview.setTypeface(tf);
						}
						AddTextDialog.this.changePreviewText();

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	private void initFontSizeSpinner() {

		this.mSpinnerFontSize = (Spinner) this.mDialog
				.findViewById(R.id.spinnerFontSize);

		CustomAdapter fontSizeAdapter = new CustomAdapter(
				this.mContext, R.layout.spinner_row, this.mListFontSize,
				false, this.fontSizeArray);
		this.mSpinnerFontSize.setAdapter(fontSizeAdapter);
		this.mSpinnerFontSize.setSelection(PreferenceUtil
				.getFontSizeSpinnerPosition(this.mContext));

		this.mSpinnerFontSize
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View arg1, int position, long arg3) {
						String text_size = parent
								.getItemAtPosition(position).toString();
						// Each R.array.fontSize entry must parse as a float: "24" gives 24sp,
						// while a non-numeric entry throws NumberFormatException here.
						float fontSize = Float.parseFloat(text_size);
						AddTextDialog.this.mTextViewPreview.setTextSize(TypedValue.COMPLEX_UNIT_SP,
								fontSize);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
	}

	private void initAddNameEditText() {

		this.mEditTextEnterName = (EditText) this.mDialog
				.findViewById(R.id.editTextEnterName);
		// Prefilled with the name saved by the last Done.
		this.mEditTextEnterName.setText(PreferenceUtil.getName(this.mContext));
		this.mEditTextEnterName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				AddTextDialog.this.changePreviewText();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the field clears the stored name at once, before Done; non-empty edits
				// are saved only by Done.
				if (AddTextDialog.this.mEditTextEnterName.getText().toString()
						.equals("")) {
					PreferenceUtil.setName(AddTextDialog.this.mContext, "");
				}
			}
		});
	}

	private void initDoneButton() {
		Button buttonDone = (Button) this.mDialog.findViewById(R.id.buttonDone);
		buttonDone.setTypeface(this.mTypeFace);
		buttonDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Empty text blocks saving: a toast appears and the dialog stays open.
				if (AddTextDialog.this.mEditTextEnterName.getText().toString()
						.length() > 0) {

					PreferenceUtil.setName(AddTextDialog.this.mContext,
							AddTextDialog.this.mEditTextEnterName.getText()
									.toString());

					PreferenceUtil.setFontSize(AddTextDialog.this.mContext,
							AddTextDialog.this.mSpinnerFontSize
									.getSelectedItem().toString());

					PreferenceUtil.setFontFaceName(AddTextDialog.this.mContext,
							AddTextDialog.this.mSpinnerFontFace
									.getSelectedItem().toString());

					// Stores the path rather than the display name, found by looking up the
					// selected name in mHashmap.
					PreferenceUtil
							.setFontFacePath(
									AddTextDialog.this.mContext,
									AddTextDialog.this.mHashmap
											.get(AddTextDialog.this.mSpinnerFontFace
													.getSelectedItem()
													.toString()));

					// Positions are saved alongside the values so the next dialog can restore both
					// spinners.
					PreferenceUtil.setFontSizeSpinnerPosition(
							AddTextDialog.this.mContext,
							AddTextDialog.this.mSpinnerFontSize
									.getSelectedItemPosition());

					PreferenceUtil.setFontFaceSpinnerPosition(
							AddTextDialog.this.mContext,
							AddTextDialog.this.mSpinnerFontFace
									.getSelectedItemPosition());

					PreferenceUtil.setFontColor(AddTextDialog.this.mContext,AddTextDialog.this.mColor);

					// Fired only after every preference is written, so the listener sees the new
					// settings in PreferenceUtil.
					mOnNameAddedListener.onTextAdded();

					AddTextDialog.this.mDialog.dismiss();
				} else {
					Toast.makeText(AddTextDialog.this.mContext,
							"Please Add Name. ", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Spinner adapter that shows each list entry in the textViewFont label of
	 * R.layout.spinner_row. Both constructors keep only the list and an inflater obtained from the
	 * context, which must be an Activity.
	 */
	public class CustomAdapter extends ArrayAdapter<String> {
		private Activity activity;
		LayoutInflater inflater;
		private ArrayList<String> data;
		

		public CustomAdapter(Context context, int textViewResourceId,
				ArrayList<String> objects, boolean font, String[] array_paths) {
			super(context, textViewResourceId, objects);

			this.activity = (Activity) context;
			this.data = objects;
			inflater = (LayoutInflater) this.activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		}

		public CustomAdapter(Context context, int textViewResourceId,
				ArrayList<String> listFontFaceName, boolean font,
				HashMap<String, String> fontPaths) {
			super(context, textViewResourceId, listFontFaceName);
			this.activity = (Activity) context;
			inflater = (LayoutInflater) this.activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			this.data = listFontFaceName;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		// Called for each row
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			return getCustomView(position, convertView, parent);
		}

		// This function export the view for each row ( Called by getView() )
		public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			// Inflating the layout for the custom Spinner
			View row = inflater.inflate(R.layout.spinner_row, parent, false);

			// Declaring and Typecasting the textview in the inflated layout
			String fontname = data.get(position);
			// A new row is inflated on every call, and convertView is not reused; the label shows
			// the entry with surrounding whitespace trimmed.
			TextView label = (TextView) row.findViewById(R.id.textViewFont);

			// Setting the text using the array
			label.setText(fontname.trim());

			// Finally return the view
			return row;
		}

	}

	private void populateFontSizeData() {
		// Entries are copied in resource order and shown unsorted.
		this.fontSizeArray = this.mContext.getResources().getStringArray(R.array.fontSize);
		this.mListFontSize = new ArrayList<String>();
		for (int i = 0; i < fontSizeArray.length; i++) {
			this.mListFontSize.add(fontSizeArray[i]);
		}
	}

	private void populateFontFaceData() {
		mListFontFaceName = new ArrayList<String>();
		// Starts from FontManager's fonts; bundled names from resources are added next and replace
		// any entry that has the same name.
		mHashmap = FontManager.enumerateFonts();

		customFontName = mContext.getResources().getStringArray(R.array.font_names);
		customFontPath = mContext.getResources().getStringArray(R.array.font_path);

		// Entry i of font_names is paired with entry i of font_path, so font_path needs at least
		// as many entries.
		for (int i = 0; i < customFontName.length; i++) {
			mHashmap.put(customFontName[i], customFontPath[i]);
		}		

		
		Set<String> keySet = mHashmap.keySet();
		for (String key : keySet) {
			String  value = mHashmap.get(key);
			// Keys mapped to a null or empty path stay in the map but are left out of the spinner.
			if (!TextUtils.isEmpty(value)) {
				mListFontFaceName.add(key);
			}
			
		}

		// String.compareTo is case-sensitive, so "Zeta" sorts before "alpha" because uppercase
		// letters come first.
		Collections.sort(this.mListFontFaceName);

	}

	public void openColorPickerDialog() {
		// Opens at the current mColor; OK updates mColor, the preview colour and the swatch, while
		// Cancel changes nothing.
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this.mContext,
				this.mColor, false, new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						AddTextDialog.this.mColor = color;
						AddTextDialog.this.mTextViewPreview
								.setTextColor(AddTextDialog.this.mColor);
						AddTextDialog.this.rectColorView.setColor(AddTextDialog.this.mColor);
						AddTextDialog.this.changePreviewText();
					}

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
					}
				});
		dialog.show();
	}

	private void initColorPicker() {

		this.rectColorView = (RectColorView) this.mDialog
				.findViewById(R.id.rectview_currentcolor);

		this.rectColorView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				AddTextDialog.this.openColorPickerDialog();
			}
		});
		
		// The picker reads mColor as its starting colour, and Done saves it.
		this.mColor = PreferenceUtil.getFontColor(mContext);

		this.mTextViewPreview.setTextColor(this.mColor);		
	}
}
