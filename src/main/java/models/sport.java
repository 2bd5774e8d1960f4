/*
 * Mutable holder for one sport entry, with a getter and setter per field and no other logic.
 * totalfields, isdiscount and discounttext start at 0, "0" and "", so a fresh object returns those
 * instead of null. name, vendorname and pricingtext start as null.
 */
package models;

public class sport {
    String name;
    int sportid;
    int drawable;
    int drawableselected;
    int state;
    int totalfields = 0;
    int vendorid;
    String vendorname;
    int cost;
    String pricingtext;
    /**
     * The discount state is a string flag, not a boolean. It reads "0" until setIsdiscount is
     * called, and nothing here restricts the value.
     */
    String isdiscount="0";
    /**
     * Starts empty so callers get "" rather than null until a text is set. Passing null to the
     * setter still stores null.
     */
    String discounttext="";


    /**
     * pricingtext has no initializer, so this getter returns null until setPricingtext is called.
     */
    public String getPricingtext() {
        return pricingtext;
    }

    public String getIsdiscount() {
        return isdiscount;
    }

    public void setIsdiscount(String isdiscount) {
        this.isdiscount = isdiscount;
    }

    public String getDiscounttext() {
        return discounttext;
    }

    public void setDiscounttext(String discounttext) {
        this.discounttext = discounttext;
    }

    public void setPricingtext(String pricingtext) {
        this.pricingtext = pricingtext;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public String getVendorname() {
        return vendorname;
    }

    public void setVendorname(String vendorname) {
        this.vendorname = vendorname;
    }

    public int getVendorid() {
        return vendorid;
    }

    public void setVendorid(int vendorid) {
        this.vendorid = vendorid;
    }

    public int getDrawableselected() {
        return drawableselected;
    }

    public void setDrawableselected(int drawableselected) {
        this.drawableselected = drawableselected;
    }

    public int getSportid() {
        return sportid;
    }

    public void setSportid(int sportid) {
        this.sportid = sportid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotalfields() {
        return totalfields;
    }

    public void setTotalfields(int totalfields) {
        this.totalfields = totalfields;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
