/*
 * Stand-in for the User Messaging Platform, which is not served here: consent is never required,
 * so an update succeeds and no form is shown. No
 * FormError is ever made.
 */
package com.google.android.ump;

public class FormError {
    private FormError() {
    }
}
