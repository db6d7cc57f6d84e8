/*
 * Wraps an inflated layout holding one text field in a non-cancelable AlertDialog; callers
 * construct it with the message, then call show and dismiss. Each constructor runs init before
 * build, because build's text setter needs the TextView that init finds, and build hands this
 * whole layout to the dialog as its content view.
 */
package com.pellenia.floatoon.views;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellenia.floatoon.R;

public class CustomProgressDialog extends LinearLayout {
    private TextView textView;
    private AlertDialog dialog;

    public CustomProgressDialog(Context context, String text) {
        super(context);
        init(context);
        build(context, text);
    }

    public CustomProgressDialog(Context context, AttributeSet attrs, String text) {
        super(context, attrs);
        init(context);
        build(context, text);
    }

    /**
     * View.inflate with this as root attaches the layout to this view and returns it, so
     * findViewById searches this layout's own children.
     */
    private void init(Context context) {
        final View view = inflate(context, R.layout.view_progress_dialog, this);
        textView = view.findViewById(R.id.dialog_text);
    }

    private void setDialogText(String text){
        if(textView != null){
            textView.setText(text);
        }
    }

    private void build(Context context, String text){
        setDialogText(text);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(this);
        dialog = builder.create();
        // With cancelable off, back presses and outside taps do not close the dialog, so it stays
        // up until dismiss is called.
        dialog.setCancelable(false);
    }

    public void show(){
        dialog.show();
    }

    public void dismiss(){
        dialog.dismiss();
    }


}
