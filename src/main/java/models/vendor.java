/*
 * A plain holder with no checks. HomeFragment fills each field from the keys of one venue in the
 * server reply, and DatabaseHandlerVendorDetails stores it and reads it back. Only isfav has a
 * starting value, so a venue built from a reply counts as not a favourite until the store marks
 * it.
 */
package models;

/**
 * Holds one venue: its names and address, hours (starttime and endtime as 24-hour ints),
 * coordinates (longitude spelled "lang" as in tourney), distance from the user in km, the
 * favourite flag as the text "0" or "1", and its timing and terms texts.
 */
public class vendor {
    /**
     * Taken from "vendorid". HomeFragment copies it into every sport row of the venue, which is
     * how filterforsport matches venues to sports.
     */
    int id;
    String name;
    String statename;
    String city;
    String branch;
    String fulladdress;
    String imgurl;
    String timingtext;
    String terms;
    /**
     * The store's togglevendor sets it, and the store tests expect it to survive a reload of the
     * same venue.
     */
    String isfav = "0";
    /**
     * From the reply's "start" and "end" keys.
     */
    int starttime;
    int endtime;
    double lat;
    double lang;
    /**
     * From the reply's "distance" key. The store tests expect venue lists ordered by it, smallest
     * first.
     */
    double distance;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatename() {
        return statename;
    }

    public void setStatename(String statename) {
        this.statename = statename;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getFulladdress() {
        return fulladdress;
    }

    public void setFulladdress(String fulladdress) {
        this.fulladdress = fulladdress;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getTimingtext() {
        return timingtext;
    }

    public void setTimingtext(String timingtext) {
        this.timingtext = timingtext;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public String getIsfav() {
        return isfav;
    }

    public void setIsfav(String isfav) {
        this.isfav = isfav;
    }

    public int getStarttime() {
        return starttime;
    }

    public void setStarttime(int starttime) {
        this.starttime = starttime;
    }

    public int getEndtime() {
        return endtime;
    }

    public void setEndtime(int endtime) {
        this.endtime = endtime;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLang() {
        return lang;
    }

    public void setLang(double lang) {
        this.lang = lang;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
