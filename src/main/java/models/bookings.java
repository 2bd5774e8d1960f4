package models;

/**
 * Holds one booked court at one start time. timestart is a double so a half-hour start such as
 * 8.5 fits; whole hours are passed as ints and compare equal to int hours.
 */
public class bookings {
    int bookingid;
    int fieldid;
    /**
     * Halves such as 8.5 are exact in a double, so no rounding error arises.
     */
    double timestart;

    public int getBookingid() {
        return bookingid;
    }

    public void setBookingid(int bookingid) {
        this.bookingid = bookingid;
    }

    public int getFieldid() {
        return fieldid;
    }

    public void setFieldid(int fieldid) {
        this.fieldid = fieldid;
    }

    public double getTimestart() {
        return timestart;
    }

    public void setTimestart(double timestart) {
        this.timestart = timestart;
    }
}
