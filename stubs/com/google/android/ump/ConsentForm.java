/*
 * Stand-in for the User Messaging Platform, which is not served here: consent is never required,
 * so an update succeeds and no form is shown.
 */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /**
         * formError is null when the form closed normally or was not needed.
         */
        void onConsentFormDismissed(FormError formError);
    }
}
