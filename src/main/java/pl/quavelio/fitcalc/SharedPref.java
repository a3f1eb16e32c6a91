/*
 * Keeps the user's body measurements, age, sex, lifestyle choice and unit system in the app's
 * private preferences through static getters and setters. They all share one preferences object
 * and one reused editor. init must run first, because every other method dereferences those two
 * static fields. Doubles are saved as their raw long bits, and each setter applies at once.
 * Getters return zero when nothing is saved, except the unit system, which is guessed from the
 * locale.
 */
package pl.quavelio.fitcalc;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class SharedPref {
    private static final String UNIT_SYSTEM = "unit_system";
    private static final String WEIGHT = "weight";
    private static final String HEIGHT = "height";
    private static final String WAIST = "waist";
    private static final String NECK = "neck";
    private static final String HIPS = "hips";
    private static final String WRIST = "wrist";
    private static final String AGE = "age";
    private static final String SEX = "sex";
    private static final String LIFESTYLE = "lifestyle";

    /**
     * Both fields are null until init runs and are shared by every method afterwards.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;

    /**
     * Only the first call creates the objects, so a later call with another context keeps the
     * first preferences file, which is named after the package.
     */
    public static void init(Context context){
        if(sharedPreferences==null){
            sharedPreferences=context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }

        if(editor==null){
            editor=sharedPreferences.edit();
        }

    }

    /**
     * SharedPreferences has no double type, so the value is stored as its bit pattern, and the
     * matching getter restores it exactly; apply writes to disk asynchronously.
     */
    public static void setWeight(double weight) {
        editor.putLong(WEIGHT, Double.doubleToLongBits(weight));
        editor.apply();
    }

    public static double getWeight() {
        // A missing key yields long 0, whose bit pattern decodes to 0.0, so callers treat values
        // not above zero as unset.
        return Double.longBitsToDouble(sharedPreferences.getLong(WEIGHT, 0));
    }

    public static void setHeight(double height) {
        editor.putLong(HEIGHT, Double.doubleToLongBits(height));
        editor.apply();
    }

    public static double getHeight() {
        return Double.longBitsToDouble(sharedPreferences.getLong(HEIGHT, 0));
    }

    public static void setWaist(double waist) {
        editor.putLong(WAIST, Double.doubleToLongBits(waist));
        editor.apply();
    }

    public static double getWaist() {
        return Double.longBitsToDouble(sharedPreferences.getLong(WAIST, 0));
    }

    public static void setNeck(double neck) {
        editor.putLong(NECK, Double.doubleToLongBits(neck));
        editor.apply();
    }

    public static double getNeck() {
        return Double.longBitsToDouble(sharedPreferences.getLong(NECK, 0));
    }

    public static void setHips(double hips) {
        editor.putLong(HIPS, Double.doubleToLongBits(hips));
        editor.apply();
    }

    public static double getHips() {
        return Double.longBitsToDouble(sharedPreferences.getLong(HIPS, 0));
    }

    public static void setWrist(double wrist) {
        editor.putLong(WRIST, Double.doubleToLongBits(wrist));
        editor.apply();
    }

    public static double getWrist() {
        return Double.longBitsToDouble(sharedPreferences.getLong(WRIST, 0));
    }

    /**
     * Age, sex, lifestyle and unit system are stored as plain ints and read back with a default of
     * 0.
     */
    public static void setAge(int age) {
        editor.putInt(AGE, age);
        editor.apply();
    }

    public static int getAge() {
        return sharedPreferences.getInt(AGE, 0);
    }

    public static void setSex(int sex) {
        editor.putInt(SEX, sex);
        editor.apply();
    }

    public static int getSex() {
        return sharedPreferences.getInt(SEX, 0);
    }

    public static void setLifestyle(int lifestyle) {
        editor.putInt(LIFESTYLE, lifestyle);
        editor.apply();
    }

    public static int getLifestyle() {
        return sharedPreferences.getInt(LIFESTYLE, 0);
    }

    public static void setUnitSystem(int unitSystem){
        editor.putInt(UNIT_SYSTEM, unitSystem);
        editor.apply();
    }

    /**
     * Returns the saved system of measurement; if none is saved, guesses it from the
     * user locale country code and saves the guess
     * @return 1 (imperial) if country code is GB, US, LR or MM else 0 (metric)
     */
    public static int getUnitSystem(){
        // The -1 default marks "not saved"; any stored value of zero or more is returned
        // unchanged.
        if(sharedPreferences.getInt(UNIT_SYSTEM,-1)>=0){
            return sharedPreferences.getInt(UNIT_SYSTEM,-1);
        }

        // Example: a default locale with country "US" hits the first case and saves 1, so the next
        // call returns 1 from the saved value without checking the locale.
        switch(Locale.getDefault().getCountry().toUpperCase()){
            case "US":
            case "GB":
            case "LR":
            case "MM":
                setUnitSystem(1);
                return 1;
            default:
                setUnitSystem(0);
                return 0;
        }
    }
}
