/*
 * Plain mutable record holding a label, an index and a total, each with an accessor. The public
 * hint field has no accessor and is reachable only directly.
 */
package fenmevio;

public class OptionItem {
    public
    int total;

    public int getTotal() {
        return total;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String hint;

    public
    String label;
    public
    int index;

    public OptionItem() {

    }


}
