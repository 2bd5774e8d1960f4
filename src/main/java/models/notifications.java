package models;

/**
 * Holds the text of one notification.
 */
public class notifications {
    /**
     * Null until set; it carries the notification's whole text.
     */
    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
