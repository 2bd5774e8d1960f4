package models;

/**
 * Holds one slot of the booking grid: its start as an int hour (hourly grids) or as a double
 * (half-hourly grids, 8.5 is 8:30), its length in hours, its state (0 booked, 1 free, 2
 * selected, 3 passed) and the free courts left; on the venue's booking list it also holds one
 * booking's user, phone, transaction, court name and id.
 */
public class timeslot {
    int state;
    /**
     * Hourly grids use this field and half-hourly grids timestart2; the one not set stays 0.
     */
    int timeStart;
    double timestart2;
    /**
     * One hour unless set, as in "4.5 - 5.5 PM".
     */
    double length = 1.0;
    /**
     * Free courts left in this slot, e.g. a slot with one of two courts booked holds 1.
     */
    int totalfields;
    /**
     * Only written here; there is no getter.
     */
    int sportsType;
    String userName;
    String userPhone;
    String transaction;
    String fieldName;
    /**
     * A String here, while bookings keeps its id as an int.
     */
    String bookingid;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(int timeStart) {
        this.timeStart = timeStart;
    }

    public double getTimestart2() {
        return timestart2;
    }

    public void setTimestart2(double timestart2) {
        this.timestart2 = timestart2;
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public int getTotalfields() {
        return totalfields;
    }

    public void setTotalfields(int totalfields) {
        this.totalfields = totalfields;
    }

    public void setSportsType(int sportsType) {
        this.sportsType = sportsType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getBookingid() {
        return bookingid;
    }

    public void setBookingid(String bookingid) {
        this.bookingid = bookingid;
    }
}
