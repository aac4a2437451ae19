/*
 * Each constructor runs the superclass constructor first and then applyFont, so XML-inflated and
 * code-created buttons get the same font.
 */
package com.beltato.hireme_partner.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.beltato.hireme_partner.R;

/**
 * The app's Button, drawn in the app's regular font (the asset named by R.string.KarlaRegular).
 */
public class BButton extends AppCompatButton {

    public BButton(Context context) {
        super(context);
        applyFont();
    }

    public BButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public BButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    private void applyFont() {
        Typeface regular = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.KarlaRegular));
        // Passes the current style, for example bold set in the layout, so replacing the typeface
        // keeps it; NORMAL is used when there is no typeface yet.
        setTypeface(regular, getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);
    }
}
