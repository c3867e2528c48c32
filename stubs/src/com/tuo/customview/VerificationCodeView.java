/*
 * Replacement in stubs/ for VerificationCodeView (com.tuo.customview), which no registry serves.
 * Written from the app's callers; only the members they use.
 */
package com.tuo.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Container for a code input. The layout declares the EditText inside it (the app finds it by
 * its own id); this view reads what was typed into it.
 */
public class VerificationCodeView extends LinearLayout {

    /**
     * This view builds no digit boxes and no EditText of its own, unlike the library view, which
     * creates them itself from its attributes.
     */
    public VerificationCodeView(Context context) {
        super(context);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The text typed into the inner EditText, or "" when there is none. */
    public String getInputContent() {
        EditText editText = findEditText(this);
        return editText == null ? "" : editText.getText().toString();
    }

    private static EditText findEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            if (child instanceof ViewGroup) {
                EditText found = findEditText((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
