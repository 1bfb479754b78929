/*
 * An edit field that remembers whether its text has changed since the flag was last cleared. A
 * text watcher sets the flag on every change, and callers read it with isHasChange and clear it
 * with setHasChange.
 */
package com.sylarix.cs.ui.personinfo.recogniserecorde;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.sylarix.cs.R;

public class InformationEditText extends AppCompatEditText {
    private boolean hasChange = false;

    TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text set in code also fires the watcher, so a value filled in programmatically marks
            // the field changed unless the flag is cleared afterwards.
            hasChange = true;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public InformationEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(mWatcher);
    }


    public InformationEditText(Context context) {
        this(context, null);
        addTextChangedListener(mWatcher);
    }

    public InformationEditText(Context context, AttributeSet attrs) {
        // Falls back to the theme's editTextStyle attribute as the default style, as the platform
        // EditText does.
        this(context, attrs, R.attr.editTextStyle);
        addTextChangedListener(mWatcher);
    }


    public boolean isHasChange() {
        return hasChange;
    }

    /**
     * Clearing the flag after loading initial text means only later edits count as changes.
     */
    public void setHasChange(boolean hasChange) {
        this.hasChange = hasChange;
    }
}
