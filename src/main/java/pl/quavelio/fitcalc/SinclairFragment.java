/*
 * Shows a form that takes body weight, weight lifted and sex, and on a button press computes a
 * Sinclair-adjusted lift rounded to two decimals. onCreateView binds the views, applies a custom
 * font, switches the hints to pounds for the imperial unit system, and prefills body weight and
 * sex from SharedPref. It then installs a click handler that validates, converts, computes and
 * reveals the result. The explanation view opens an info dialog, which onPause dismisses.
 * SharedPref.init must already have run, and the host activity must implement the nested listener
 * interface or attachment fails.
 */
package pl.quavelio.fitcalc;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SinclairFragment extends Fragment {

    private EditText sinclairWeightEditText;
    private EditText sinclairWeightLiftedEditText;
    private Button sinclairCalculateButton;
    private TextView sinclairResultNumber;
    private TextView sinclairResultTitle;
    private Spinner sinclairSexSpinner;
    /**
     * Holds the host activity while the fragment is attached and is cleared on detach.
     */
    private OnFragmentInteractionListener mListener;
    private TextView sinclairWeightTextView;
    private TextView sinclairSexTextView;
    private TextView sinclairWeightLiftedTextView;
    private Typeface face;
    private TextView sinclairResultText;
    private TextView sinclairResultExplanationTextView;
    /**
     * Holds the last dialog opened from the explanation view so that onPause can dismiss it.
     */
    private Dialog infoDialog;
    private ScrollView scrollView;

    public SinclairFragment() {
        // Required empty public constructor
    }

    public static SinclairFragment newInstance() {
        return new SinclairFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_sinclair, container, false);
        sinclairWeightLiftedTextView=view.findViewById(R.id.sinclairWeightLiftedTextView);
        sinclairWeightTextView=view.findViewById(R.id.sinclairWeightTextView);
        sinclairSexTextView=view.findViewById(R.id.sinclairSexTextView);
        sinclairResultNumber=view.findViewById(R.id.sinclairResultNumber);
        sinclairResultTitle=view.findViewById(R.id.sinclairResultTitle);
        sinclairResultText=view.findViewById(R.id.sinclairResultText);
        sinclairResultExplanationTextView=view.findViewById(R.id.sinclairResultExplanationTextView);
        sinclairWeightLiftedEditText=view.findViewById(R.id.sinclairWeightLiftedEditText);
        sinclairWeightEditText=view.findViewById(R.id.sinclairWeightEditText);
        sinclairCalculateButton=view.findViewById(R.id.sinclairCalculateButton);
        sinclairSexSpinner=view.findViewById(R.id.sinclairSexSpinner);
        scrollView=view.findViewById(R.id.scrollView);
        // The font is reloaded from the app's assets every time the view is created.
        face=Typeface.createFromAsset(getContext().getAssets(), "NewPatagoniaRegular.otf");

        sinclairWeightLiftedTextView.setTypeface(face);
        sinclairWeightTextView.setTypeface(face);
        sinclairSexTextView.setTypeface(face);
        sinclairResultNumber.setTypeface(face);
        sinclairResultTitle.setTypeface(face);
        sinclairResultText.setTypeface(face);
        sinclairCalculateButton.setTypeface(face);

        // Only the hints change here; the typed values are converted with Constants.POUND inside
        // the click handler.
        if(SharedPref.getUnitSystem()==1){
            sinclairWeightLiftedEditText.setHint(getString(R.string.pounds));
            sinclairWeightEditText.setHint(getString(R.string.pounds));
        }

        // Inflate data from sharedPreferences if saved
        if(SharedPref.getWeight()>0){
            sinclairWeightEditText.setText(String.valueOf(SharedPref.getWeight()));
        }

        // The order matters: position 0 is male and position 1 is female, which matches the stored
        // sex value and the sex test in the calculation.
        String[] data = {getString(R.string.male), getString(R.string.female)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),android.R.layout.simple_spinner_item,data);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        sinclairSexSpinner.setAdapter(adapter);
        // The stored sex is used directly as a spinner position, so only 0 or 1 selects an item.
        sinclairSexSpinner.setSelection(SharedPref.getSex());

        sinclairCalculateButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Hide keyboard
                if(getActivity().getCurrentFocus()!=null) {
                    InputMethodManager inputManager =
                            (InputMethodManager) getContext().
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().
                            getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Index 1 holds the weight-lifted check; both fields are checked every time, so
                // each empty or non-positive field gets its own error in the same press.
                boolean[] controls=new boolean[2]; //[0]=weight
                //Checking is text field not empty
                if(!TextUtils.isEmpty(sinclairWeightLiftedEditText.getText().toString())){
                    if(Constants.parse(sinclairWeightLiftedEditText.getText().toString())>0){
                        controls[1]=true;
                    }
                    else{
                        controls[1]=false;
                        sinclairWeightLiftedEditText.setError(getString(R.string.please_enter_your_weight_correctly));
                    }
                }
                else {
                    controls[1]=false;
                    sinclairWeightLiftedEditText.setError(getString(R.string.please_enter_your_weight_correctly));
                }

                //Checking if text field not empty
                if(!TextUtils.isEmpty(sinclairWeightEditText.getText().toString())){
                    if(Constants.parse(sinclairWeightEditText.getText().toString())>0){
                        controls[0]=true;
                    }
                    else {
                        controls[0]=false;
                        sinclairWeightEditText.setError(getString(R.string.please_enter_your_weight_correctly));
                    }
                }
                else {
                    controls[0]=false;
                    sinclairWeightEditText.setError(getString(R.string.please_enter_your_weight_correctly));
                }

                // The calculation runs only when both fields passed; otherwise the error markers
                // set above are the only feedback.
                if(controls[0] && controls[1]){

                    int  sex = sinclairSexSpinner.getSelectedItemPosition();
                    double weight = Double.valueOf(sinclairWeightEditText.getText().toString());
                    double weightLifted = Double.valueOf(sinclairWeightLiftedEditText.getText().toString());
                    double result;

                    // In imperial mode, both inputs are multiplied by the same factor so the
                    // coefficients below receive the unit used in metric mode.
                    if(SharedPref.getUnitSystem()==1){
                        weight*=Constants.POUND;
                        weightLifted*=Constants.POUND;
                    }

                    // In each branch, x is the exponent and c is the body weight at or above which
                    // the lift counts unchanged; below c, the lift is multiplied by
                    // 10^(x·(log10(weight/c))²). Example for a male weighing 100 who lifted 150:
                    // log10(100/175.508) ≈ −0.2443, squared ≈ 0.05968, times x ≈ 0.04488,
                    // 10^0.04488 ≈ 1.1089, so the result is ≈ 166.33.
                    if(sex==0){ //male
                        double x=0.75194503;
                        double c=175.508;

                        if(weight<c) {
                            result = weightLifted * Math.pow(10,x * (Math.pow(Math.log10(weight / c),2)));

                        } else{
                            result = weightLifted;
                        }
                    }

                    else{
                        double x=0.783497476;
                        double c=153.655;

                        if(weight<c) {
                            result = weightLifted * Math.pow(10,x * (Math.pow(Math.log10(weight / c),2)));

                        } else{
                            result = weightLifted;
                        }
                    }

                    // This rounds to two decimals: 166.3287 becomes 16632.87, which rounds to
                    // 16633 and divides back to 166.33.
                    result = Math.round( result * 100.0 ) / 100.0;
                    sinclairResultNumber.setText(String.valueOf(result));
                    sinclairResultTitle.setVisibility(View.VISIBLE);
                    sinclairResultText.setVisibility(View.VISIBLE);
                    sinclairResultExplanationTextView.setVisibility(View.VISIBLE);
                    // A new listener replaces the old one after each successful calculation; the
                    // dialog shows fixed text, so it does not depend on the result.
                    sinclairResultExplanationTextView.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v){
                            // custom dialog
                            infoDialog = new Dialog(getContext());
                            infoDialog.setContentView(R.layout.info_dialog);
                            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            TextView infoDialogTitle=infoDialog.findViewById(R.id.infoDialogTitle);
                            infoDialogTitle.setText(getString(R.string.sinclair_dialog_title));
                            infoDialogTitle.setTypeface(face);
                            TextView infoDialogMessage=infoDialog.findViewById(R.id.infoDialogMessage);
                            infoDialogMessage.setText(getString(R.string.sinclair_description));
                            Button infoDialogButton=infoDialog.findViewById(R.id.infoDialogButton);
                            infoDialogButton.setTypeface(face);
                            infoDialogButton.setOnClickListener(new View.OnClickListener(){

                                @Override
                                public void onClick(View v) {
                                    infoDialog.dismiss();
                                }
                            });
                            infoDialog.setCancelable(true);
                            // The dialog is not shown while the activity is finishing, because its
                            // window may already be going away.
                            if(!getActivity().isFinishing()) {
                                infoDialog.show();
                            }
                        }
                    });
                    // Posting delays the scroll until after the newly visible result views are
                    // laid out; scrolling by the view's bottom coordinate moves far enough to
                    // reach the end.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollBy(0, scrollView.getBottom());
                        }
                    });
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment fails fast at attachment when the host does not implement the interface,
        // rather than failing later.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause(){
        // The open dialog is dismissed when the fragment pauses, so it does not stay on screen
        // over a paused activity.
        if(infoDialog!=null){
            infoDialog.dismiss();
        }
        // This sets a fade animation for the activity's next window transition.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        super.onPause();
    }


    /**
     * The host activity must implement this interface; this fragment only requires it and does not
     * call it itself.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
