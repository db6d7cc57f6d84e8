/*
 * Stand-in for the User Messaging Platform, which is not served here: consent is never required,
 * so an update succeeds and no form is shown.
 */
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
