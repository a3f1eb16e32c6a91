/*
 * Holds two display strings and a fragment identifier, set once through the package-private
 * constructor and then read through getters or changed through public setters.
 */
package pl.quavelio.fitcalc;

public class Item {

    private String bigText, smallText;
    private int fragmentId;

    /**
     * Package-private, so only classes in this package can create items, while any class can
     * modify them via the setters.
     */
    Item(String bigText, String smallText, int fragmentId) {
        this.bigText = bigText;
        this.smallText = smallText;
        this.fragmentId = fragmentId;
    }

    String getBigText() {
        return bigText;
    }

    public void setBigText(String bigText) {
        this.bigText = bigText;
    }

    String getSmallText() {
        return smallText;
    }

    public void setSmallText(String smallText) {
        this.smallText = smallText;
    }

    int getFragmentId() {
        return fragmentId;
    }

    public void setFragmentId(int fragmentId) {
        this.fragmentId = fragmentId;
    }

}
