/*
 * Lets the host activity pick one contact in the system picker and receive all of that contact's
 * phone numbers. select stores the success callback and starts the picker. The activity forwards
 * its onActivityResult here, which either calls the cancel listener or runs query and hands the
 * list to the stored callback. query reads the picked contact's id and display name, then every
 * phone row with that contact id, and pairs each number with the same name.
 */
package name.zeno.android.system;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

import name.zeno.android.listener.Action0;
import name.zeno.android.listener.Action1;

/**
 * Opens the system contact picker and gives every phone number of the picked contact. The host
 * activity must pass its onActivityResult on; READ_CONTACTS must be granted.
 */
public class ContactHelper {
    /**
     * onActivityResult compares against this code so that results of the activity's other requests
     * are ignored.
     */
    private static final int REQUEST_PICK = 0xC0C7;

    private final Activity activity;
    private Action1<List<Contact>> next;
    private Action0 onCancel;

    public ContactHelper(Activity activity) {
        this.activity = activity;
    }

    public void setOnCancelListener(Action0 onCancel) {
        this.onCancel = onCancel;
    }

    public void select(Action1<List<Contact>> next) {
        this.next = next;
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_PICK);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK) return;
        // A non-OK result, a missing intent and a missing data URI are all reported as a cancel.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            if (onCancel != null) onCancel.call();
            return;
        }
        // query runs synchronously on the thread that forwards the result.
        if (next != null) next.call(query(data.getData()));
    }

    private List<Contact> query(Uri contactUri) {
        List<Contact> contacts = new ArrayList<>();
        String id = null, name = null;
        try (Cursor c = activity.getContentResolver().query(contactUri,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                id = c.getString(0);
                name = c.getString(1);
            }
        }
        // If the picked URI yields no row, an empty list is returned and next still receives it; a
        // contact with no phone numbers also gives an empty list.
        if (id == null) return contacts;
        try (Cursor c = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null)) {
            while (c != null && c.moveToNext()) contacts.add(new Contact(name, c.getString(0)));
        }
        return contacts;
    }
}
