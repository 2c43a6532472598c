package name.zeno.android.system;

/**
 * One phone number of a contact.
 */
public class Contact {
    public String name;
    public String number;

    public Contact(String name, String number) {
        this.name = name;
        this.number = number;
    }
}
