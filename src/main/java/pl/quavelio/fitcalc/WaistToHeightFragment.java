/*
 * Computes a waist-to-height ratio as a rounded percentage and turns it into a body-shape label,
 * with separate cut-offs for the two spinner entries. onCreateView binds the views, fills waist,
 * height and sex from SharedPref, and wires the listeners. When the unit system is not 0, height
 * cannot be typed: a picker dialog sets imperialHeightInInches, and that field is read by the
 * calculate listener and kept across recreation through onSaveInstanceState and onCreate. Both
 * dialogs are closed in onPause. The host activity must implement OnFragmentInteractionListener,
 * or onAttach throws.
 */
package pl.quavelio.fitcalc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

public class WaistToHeightFragment extends Fragment {

    private EditText waistEditText;
    private EditText heightEditText;
    private TextView heightTextView;
    private TextView waistTextView;
    private Button waistToHeightCalculateButton;
    private TextView waistToHeightResultNumber;
    private TextView waistToHeightResultText;
    private TextView waistToHeightResultTitle;
    private TextView waistToHeightResultExplanationTextView;
    private Spinner waistToHeightSexSpinner;
    private TextView waistToHeightSexTextView;

    private Dialog infoDialog;

    private Typeface face;

    /**
     * Total height in inches picked from the dialog, where 0 means nothing was picked. For
     * example, 70 is shown as 5'10" and is used as the divisor in the non-zero unit system.
     */
    private int imperialHeightInInches=0;
    /**
     * Row index chosen in the imperial height picker. It is -1 until a row is tapped and is reset
     * each time the dialog opens.
     */
    private int checkedHeight;

    /**
     * Held in a field so that onPause and the picker's OK handler can dismiss it.
     */
    private AlertDialog imperialHeightDialog;

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
     */
    private OnFragmentInteractionListener mListener;

    public WaistToHeightFragment() {
        // Required empty public constructor
    }

    public static WaistToHeightFragment newInstance() {
        return new WaistToHeightFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Keeps the picked imperial height across recreation. onCreateView keeps it over a
            // stored height.
            imperialHeightInInches = savedInstanceState.getInt("imperialHeightInInches");
        }
    }
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = layoutInflater.inflate(R.layout.fragment_waist_to_height, container,false);

        waistEditText = view.findViewById(R.id.waistEditText);
        heightEditText = view.findViewById(R.id.heightEditText);
        waistToHeightCalculateButton = view.findViewById(R.id.waistToHeightCalculateButton);
        waistToHeightResultText = view.findViewById(R.id.waistToHeightResultText);
        waistToHeightResultNumber = view.findViewById(R.id.waistToHeightResultNumber);
        heightTextView = view.findViewById(R.id.heightTextView);
        waistTextView = view.findViewById(R.id.waistTextView);
        waistToHeightResultTitle=view.findViewById(R.id.waistToHeightResultTitle);
        waistToHeightResultExplanationTextView=view.findViewById(R.id.waistToHeightResultExplanationTextView);
        waistToHeightSexSpinner = view.findViewById(R.id.waistToHeightSexSpinner);
        waistToHeightSexTextView = view.findViewById(R.id.waistToHeightSexTextView);

        // The font is loaded once per created view and reused by the info dialog's title and
        // button.
        face = Typeface.createFromAsset(getContext().getAssets(),"NewPatagoniaRegular.otf");
        heightTextView.setTypeface(face);
        waistTextView.setTypeface(face);
        waistToHeightCalculateButton.setTypeface(face);
        waistToHeightResultTitle.setTypeface(face);
        waistToHeightResultNumber.setTypeface(face);
        waistToHeightResultText.setTypeface(face);
        waistToHeightSexTextView.setTypeface(face);

        // The order of entries matters: position 0 selects the first set of thresholds in the
        // calculate listener. setSelection assumes SharedPref.getSex() uses the same indices.
        String[] spinnerData = {getString(R.string.male),getString(R.string.female) };
        // Create an adapter to describe how the sexes are displayed
        ArrayAdapter<String> adapter = new ArrayAdapter(getContext(),
                android.R.layout.simple_spinner_item,
                spinnerData);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        waistToHeightSexSpinner.setAdapter(adapter);
        waistToHeightSexSpinner.setSelection(SharedPref.getSex());

        // Stored values are only prefilled when positive, so a missing value leaves the field
        // empty and the hint visible.
        if (SharedPref.getWaist() > 0) {
            waistEditText.setText(String.valueOf(SharedPref.getWaist()));
        }
        if (SharedPref.getHeight() > 0) {
            if(SharedPref.getUnitSystem()==0){
                heightEditText.setText(String.valueOf(SharedPref.getHeight()));
            }else {
                // A height picked before recreation wins over the stored one. Otherwise the stored
                // height is rounded to whole inches, for example 70.4 becomes 70, which is 5 feet
                // (70/12) and 10 inches (70%12).
                if(imperialHeightInInches<=0) imperialHeightInInches=(int)Math.round(SharedPref.getHeight());
                int imperialHeightFeet = imperialHeightInInches/12;
                int imperialHeightIncheses = imperialHeightInInches%12;
                heightEditText.setText(String.valueOf(imperialHeightFeet)+"'"+String.valueOf(imperialHeightIncheses)+"\"");
            }
        }
        // In unit system 1, the waist field's editor action jumps to the height picker, and the
        // height field becomes non-focusable so that a tap opens the dialog instead of the
        // keyboard.
        if (SharedPref.getUnitSystem()==1) {
            waistEditText.setHint(getString(R.string.inches));
            waistEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // A null event comes from a soft-keyboard action. The ACTION_DOWN check lets a
                    // hardware Enter fire only once instead of on both down and up. Returning true
                    // consumes the action.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        heightEditText.performClick();
                    }
                    return true;
                }
            });
            heightEditText.setHint(getString(R.string.feet_and_inches));
            heightEditText.setFocusable(false);
            heightEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImperialHeightDialog();
                }
            });
        }
        // Pressing the keyboard action on the height field runs the same calculation as tapping
        // the button.
        heightEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(event == null || event.getAction() == KeyEvent.ACTION_DOWN){
                    waistToHeightCalculateButton.performClick();
                }
                return true;
            }
        });

        waistToHeightCalculateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Hides the keyboard so the result views are not covered.
                if (getActivity().getCurrentFocus() != null) {
                    InputMethodManager inputManager = (InputMethodManager)
                            getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Every check runs even after one fails, so errors are shown on both fields at
                // once. The result is computed only if the flag stays 1.
                int inputOk=1;
                if (!TextUtils.isEmpty(waistEditText.getText().toString())) {
                    // Accepts an optional minus sign, digits and an optional fraction. "80" and
                    // "80.5" match, while "80." and ".5" do not.
                    if (waistEditText.getText().toString().matches("-?\\d+(\\.\\d+)?")) {
                    } else {
                        waistEditText.setError(getString(R.string.please_enter_your_waist_correctly));
                        inputOk=0;
                    }
                }else{
                    waistEditText.setError(getString(R.string.please_enter_your_waist));
                    inputOk=0;
                }
                // In unit system 0 the typed height must parse to a positive number. Otherwise the
                // text is display only, and validity rests on imperialHeightInInches having been
                // set by the picker.
                if (!TextUtils.isEmpty(heightEditText.getText().toString())) {
                    if(SharedPref.getUnitSystem()==0) {
                        if (!(Constants.parse(heightEditText.getText().toString()) > 0)) {
                            heightEditText.setError(getString(R.string.please_enter_your_height_correctly));
                            inputOk=0;
                        }
                    }else{
                        if(imperialHeightInInches<=0){
                            heightEditText.setError(getString(R.string.please_enter_your_height));
                            inputOk=0;
                        }
                    }
                }else{
                    heightEditText.setError(getString(R.string.please_enter_your_height));
                    inputOk=0;
                }
                if(inputOk != 0){
                    int result;
                    if(SharedPref.getUnitSystem()==0){
                        // Waist divided by height, times 100, rounded. For example, waist 80 and
                        // height 180 give 44.4, which becomes 44.
                        result =(int) Math.round(Double.valueOf(waistEditText.getText().toString()) / Double.valueOf(heightEditText.getText().toString())*100);
                    }else{
                        // Waist in inches divided by the picked inches. For example, 32 / 70 * 100
                        // = 45.7, which becomes 46.
                        result =(int) Math.round(Double.valueOf(waistEditText.getText().toString()) / imperialHeightInInches *100);
                    }
                    waistToHeightResultNumber.setText(String.valueOf(result));
                    waistToHeightResultTitle.setVisibility(View.VISIBLE);
                    waistToHeightResultExplanationTextView.setVisibility(View.VISIBLE);
                    String resultFitText;
                    // Male
                    if(waistToHeightSexSpinner.getSelectedItemPosition()==0) {
                        resultFitText = (result < 35) ? getString(R.string.abnormally_slim) :
                                (result < 43) ? getString(R.string.extremely_slim) :
                                        (result < 46) ? getString(R.string.slender) :
                                                (result < 53) ? getString(R.string.normal) :
                                                        (result < 58) ? getString(R.string.overweight) :
                                                                (result < 63) ? getString(R.string.obese) : getString(R.string.highly_obese);
                    }else{
                        // Female
                        resultFitText = (result < 35) ? getString(R.string.abnormally_slim) :
                                (result < 42) ? getString(R.string.extremely_slim) :
                                        (result < 46) ? getString(R.string.slender) :
                                                (result < 49) ? getString(R.string.normal) :
                                                        (result < 54) ? getString(R.string.overweight) :
                                                                (result < 58) ? getString(R.string.obese) : getString(R.string.highly_obese);
                    }
                    waistToHeightResultText.setText(resultFitText);
                }
            }
        });


        // A new dialog is built on every tap and kept in infoDialog so that onPause can dismiss
        // it.
        waistToHeightResultExplanationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoDialog=new Dialog(getContext());
                infoDialog.setContentView(R.layout.info_dialog);
                infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView infoDialogTitle=infoDialog.findViewById(R.id.infoDialogTitle);
                infoDialogTitle.setText(getString(R.string.waist_to_height_dialog_title));
                infoDialogTitle.setTypeface(face);
                TextView infoDialogMessage=infoDialog.findViewById(R.id.infoDialogMessage);
                infoDialogMessage.setText(getString(R.string.waist_to_height_description));
                Button infoDialogButton=infoDialog.findViewById(R.id.infoDialogButton);
                infoDialogButton.setTypeface(face);
                infoDialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                infoDialog.dismiss();
                    }
                });
                infoDialog.setCancelable(true);
                // Showing a dialog on a finishing activity would fail, so the show is skipped in
                // that case.
                if(!getActivity().isFinishing()) {
                    infoDialog.show();
                }
            }
        });
        return view;
    }

    /**
     * The host context must implement the listener interface. Otherwise attaching fails with a
     * RuntimeException.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Opens a non-cancelable single-choice list of heights. Only OK applies the chosen row.
     */
    public void showImperialHeightDialog(){
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle(getString(R.string.height));

        alertDialogBuilder.setCancelable(false);

        // Starting at -1 means no row is preselected, so OK without a tap changes nothing.
        checkedHeight=-1;
        // Constants.heightChoices and Constants.heightChoicesInches are read with the same index,
        // so their entries must line up one to one.
        alertDialogBuilder.setSingleChoiceItems(Constants.heightChoices, checkedHeight, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                checkedHeight=which;
            }
        })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // With a row chosen, both the shown text and the inch value are updated
                        // together. This keeps the display and the divisor used by the calculation
                        // in step.
                        if(checkedHeight>=0) {
                            heightEditText.setText(Constants.heightChoices[checkedHeight]);
                            imperialHeightInInches=Constants.heightChoicesInches[checkedHeight];
                        }else imperialHeightDialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        imperialHeightDialog = alertDialogBuilder.create();
        imperialHeightDialog.show();
    }


    /**
     * Closes any open dialog so that none stays on screen past the pause, and sets a fade
     * transition on the activity before the superclass call.
     */
    public void onPause() {
        if(infoDialog!=null){infoDialog.dismiss();}
        if(imperialHeightDialog!=null){imperialHeightDialog.dismiss();}
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only a picked height is saved. When the key is absent, onCreate's getInt returns 0,
        // which again means nothing was picked.
        if (imperialHeightInInches > 0) {
            savedInstanceState.putInt("imperialHeightInInches", imperialHeightInInches);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
