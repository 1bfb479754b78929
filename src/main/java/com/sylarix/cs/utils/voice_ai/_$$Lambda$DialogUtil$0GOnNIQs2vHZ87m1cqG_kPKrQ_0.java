/*
 * Holds ten values from the product dialog: a layout, two strings, a context, five text inputs and
 * a DialogLintenerProduct. On each click it hands all of them, unchanged and followed by the
 * clicked view, to DialogUtil._lambda$showCentreDialogProduct$7.
 */
package com.sylarix.cs.utils.voice_ai;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

public final class _$$Lambda$DialogUtil$0GOnNIQs2vHZ87m1cqG_kPKrQ_0 implements View.OnClickListener {
    private final LinearLayout layout;
    private final String firstValue;
    private final String secondValue;
    private final EditText firstInput;
    private final Context context;
    private final EditText secondInput;
    private final EditText thirdInput;
    private final EditText fourthInput;
    private final EditText fifthInput;
    private final DialogLintenerProduct listener;

    /**
     * The parameter order matters because onClick passes the values on in this same order, with
     * context between the first and second input, and the target method receives them by position.
     */
    public _$$Lambda$DialogUtil$0GOnNIQs2vHZ87m1cqG_kPKrQ_0(LinearLayout linearLayout, String str, String str2, EditText editText, Context context, EditText editText2, EditText editText3, EditText editText4, EditText editText5, DialogLintenerProduct dialogLintenerProduct) {
        this.layout = linearLayout;
        this.firstValue = str;
        this.secondValue = str2;
        this.firstInput = editText;
        this.context = context;
        this.secondInput = editText2;
        this.thirdInput = editText3;
        this.fourthInput = editText4;
        this.fifthInput = editText5;
        this.listener = dialogLintenerProduct;
    }

    @Override
    public final void onClick(View view) {
        DialogUtil._lambda$showCentreDialogProduct$7(this.layout, this.firstValue, this.secondValue, this.firstInput, this.context, this.secondInput, this.thirdInput, this.fourthInput, this.fifthInput, this.listener, view);
    }
}
