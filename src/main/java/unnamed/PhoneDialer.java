/*
 * Opens the system dialer with a tel: URI for the given number; ACTION_DIAL only fills in the
 * number and places no call.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PhoneDialer {

    public static void dial(String phoneNumber, Context context) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
