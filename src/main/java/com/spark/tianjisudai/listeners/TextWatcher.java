/*
 * Subclasses extend this class instead of implementing android.text.TextWatcher directly; the two
 * share a simple name, which is why the interface is written out in full.
 */
package com.spark.tianjisudai.listeners;

import android.text.Editable;

/**
 * A text watcher where only onTextChanged has to be written; the other two callbacks do nothing.
 */
public abstract class TextWatcher implements android.text.TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
