/*
 * Formats bank card input into groups of four digits separated by spaces and reports milestones
 * through abstract callbacks. beforeTextChanged saves the old length, clears the buffer and moves
 * the cursor to the end. onTextChanged copies the new text into digits and marks a format when the
 * length changed past 3. afterTextChanged fires callbacks based on the digit count without spaces,
 * then rewrites the text with spaces while detached from the field.
 */
package com.easemob.luckymoneyui.input;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class BankCardTextWatcher implements TextWatcher {

    int beforeLength = 0;
    int afterLength = 0;

    boolean pendingFormat = false;

    int selectionEnd;

    public boolean spacingEnabled = true;
    /**
     * Counts digits without spaces; it is reset to 19 whenever fewer than 6 digits are entered.
     */
    public int maxLength = 19;

    StringBuffer digits = new StringBuffer();

    private EditText editText;

    public BankCardTextWatcher(EditText editText) {
        this.editText = editText;
    }

    public abstract void onInputChanged();

    @Override
    public void afterTextChanged(Editable s) {
        int i;
        onInputChanged();

        String value = s.toString().replace(" ", "");
        // Exactly maxLength digits reports onLengthChanged(true); more returns before any callback
        // or formatting.
        if (value.length() == maxLength) {
            onLengthChanged(true);
        } else if (value.length() > maxLength) {
            return;
        }

        if (value.length() < 6) {
            maxLength = 19;
            onIncomplete();
        }

        if (value.length() == 6) {
            onBinEntered(value);
        }

        if (!spacingEnabled && value.length() == 16) {
            onLengthChanged(false);
        }

        // Set only in onTextChanged when the length changed and exceeds 3; the watcher is off
        // during the setText below, so that it neither formats nor reports the same input again.
        if (pendingFormat) {
            selectionEnd = editText.getSelectionEnd();

            i = 0;
            // remove spaces
            while (i < digits.length()) {
                if (digits.charAt(i) ==
                        ' ') {
                    digits.deleteCharAt(i);
                } else {
                    ++i;
                }
            }
            // reinsert spaces
            for (i = 0; i < digits.length(); i++) {
                // Spaces go at every fifth index: "123456789" gets a space at index 4 giving "1234
                // 56789", then at index 9 giving "1234 5678 9".
                if ((i + 1) % 5 == 0) {
                    digits.insert(i, ' ');
                }
            }

            String cardnum = digits.toString();

            // A cursor one before, at, or one past the new end moves to the end; anywhere else
            // resets to 0. Example: typing the fifth digit leaves the cursor at 5, the result
            // "1234 5" has length 6, so the cursor moves to 6.
            if (selectionEnd == cardnum.length() - 1) {
                selectionEnd = cardnum.length();
            } else if (selectionEnd == cardnum.length() + 1) {
                selectionEnd = cardnum.length();
            } else if (selectionEnd == cardnum.length()) {
                selectionEnd = cardnum.length();
            } else {
                selectionEnd = 0;
            }

            // Detaching first keeps setText from re-running all three callbacks on the watcher's
            // own rewrite.
            editText.removeTextChangedListener(this);
            editText.setText(cardnum);
            editText.addTextChangedListener(this);

            Editable editable = editText.getText();
            if (selectionEnd > editable.length()) {
                Selection.setSelection(editable, editable.length());
            } else {
                Selection.setSelection(editable, selectionEnd);
            }
            pendingFormat = false;
        }
    }

    public abstract void onIncomplete();

    public abstract void onBinEntered(String value);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        beforeLength = s.length();

        if (digits.length() > 0) {
            digits.delete(0, digits.length());
        }

        // The cursor is forced to the end of the old text before every edit.
        editText.setSelection(s.length());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        afterLength = s.length();

        digits.append(s.toString());

        // Example: going from 4 to 5 characters sets the flag; an unchanged length, 3 characters
        // or fewer, or an already-set flag clears it.
        if (afterLength != beforeLength && afterLength > 3 && !pendingFormat) {
            pendingFormat = true;
        } else {
            pendingFormat = false;
        }
    }

    public abstract void onLengthChanged(boolean isMax);
}
