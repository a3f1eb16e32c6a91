package pl.quavelio.fitcalc;

/**
 * Unit factors, the imperial height choices and the parse of typed numbers shared by the
 * calculators and the profile screen.
 */
public class Constants {

    /** Centimetres in an inch. */
    public static final double INCH = 2.54;
    /** Kilograms in a pound. */
    public static final double POUND = 0.45359237;
    /** Millilitres in a US fluid ounce. */
    public static final double OUNCE = 29.5735;

    /** Heights from 4'0" to 7'11", one per inch, in the form 5'10". */
    public static final String[] heightChoices = new String[48];
    /** The same heights as heightChoices, in whole inches (48 to 95). */
    public static final int[] heightChoicesInches = new int[48];

    static {
        for (int i = 0; i < heightChoices.length; i++) {
            heightChoicesInches[i] = 48 + i;
            heightChoices[i] = (heightChoicesInches[i] / 12) + "'" + (heightChoicesInches[i] % 12) + "\"";
        }
    }

    /**
     * The number in a field's text, or NaN when the text holds none (empty, "." or "-"), so that a
     * "> 0" check rejects it instead of throwing.
     */
    public static double parse(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
