/*
 * Mutable holder for one tourney's data, with a getter and setter per field and no validation or
 * logic. The int fields (tourneyid, sportid, drawable, entryfee, teamid) and the double
 * coordinates start at 0. Every String field, including imgurl and jsonstring, stays null until
 * its setter runs.
 */
package models;

public class tourney {
    int tourneyid;
    int sportid;
    String name;
    String address;
    int drawable;
    String pricetext;
    /**
     * Start time and date are kept as free-form strings. Nothing here parses them or checks their
     * format, so any text is accepted.
     */
    String timestart;
    String date;
    String instaurl;
    String extratext;
    /**
     * Coordinates are stored as doubles and default to 0.0, which is indistinguishable from a real
     * coordinate of zero.
     */
    double lat;
    double lang;
    /**
     * The entry fee is a whole-number int. Nothing stops it from being negative.
     */
    int entryfee;
    String imgurl;
    /**
     * Holds raw text as given. This class never parses it, so its contents are not checked against
     * the other fields.
     */
    String jsonstring;
    int teamid;

    public int getTeamid() {
        return teamid;
    }

    public void setTeamid(int teamid) {
        this.teamid = teamid;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getJsonstring() {
        return jsonstring;
    }

    public void setJsonstring(String jsonstring) {
        this.jsonstring = jsonstring;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public double getLang() {
        return lang;
    }

    public void setLang(double lang) {
        this.lang = lang;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public int getTourneyid() {
        return tourneyid;
    }

    public void setTourneyid(int tourneyid) {
        this.tourneyid = tourneyid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSportid() {
        return sportid;
    }

    public void setSportid(int sportid) {
        this.sportid = sportid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPricetext() {
        return pricetext;
    }

    public void setPricetext(String pricetext) {
        this.pricetext = pricetext;
    }

    public String getTimestart() {
        return timestart;
    }

    public void setTimestart(String timestart) {
        this.timestart = timestart;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getInstaurl() {
        return instaurl;
    }

    public void setInstaurl(String instaurl) {
        this.instaurl = instaurl;
    }

    public String getExtratext() {
        return extratext;
    }

    public void setExtratext(String extratext) {
        this.extratext = extratext;
    }

    public int getEntryfee() {
        return entryfee;
    }

    public void setEntryfee(int entryfee) {
        this.entryfee = entryfee;
    }
}
