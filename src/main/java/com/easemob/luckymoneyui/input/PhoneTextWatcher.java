/*
 * Formats phone input as a group of 3 digits, a group of 4, then the rest, separated by spaces,
 * and caps the text at 13 characters. beforeTextChanged saves the previous text. onTextChanged
 * calls onBeforeChange, then either reverts overlong input or reformats according to whether
 * characters were added or deleted. Every setText it makes is wrapped in watching=false so the
 * nested onTextChanged only records the text.
 */
package com.easemob.luckymoneyui.input;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class PhoneTextWatcher implements TextWatcher {
    private String formattedText;
    private String previousText;
    /**
     * setText calls back into onTextChanged synchronously; while this is false that nested call
     * skips formatting.
     */
    private boolean watching = true;
    private EditText editText;

    public abstract void onBeforeChange();

    private int changeType = 0;
    private final String separator = " ";

    public PhoneTextWatcher(EditText target) {
        this.editText = target;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        onBeforeChange();

        // Example: "138 0013 80001" (14 chars) is replaced by the previous text and the cursor
        // goes to the end.
        if (s.length() > 13) {
            watching = false;
            editText.setText(previousText);
            watching = true;
            editText.setSelection(editText.getText().length());
        } else {
            // Add or delete is decided only by comparing lengths with the previous text.
            if (previousText.length() > s.toString().length()) {
                changeType = 1;  // delete
            } else {
                changeType = 0;  // add
            }

            String currentText = s.toString();
            if (watching) {
                if (changeType == 0) {
                    currentText = currentText.replace(" ", "");
                    if (currentText.length() >= 3) {
                        // This branch covers 3 to 6 digits: "138" becomes "138 " with a trailing
                        // space and "1380" becomes "138 0"; 7 or more digits give "1380013" → "138
                        // 0013 ".
                        if (currentText.length() == 3 || currentText.length() < 7) {
                            currentText = currentText.substring(0, 3) + separator + currentText.substring(3, currentText.length());
                        } else if (currentText.length() >= 7) {
                            currentText = currentText.substring(0, 3) + separator + currentText.substring(3, 7)
                                    + separator + currentText.substring(7, currentText.length());
                        }
                    }

                    // logic for cursor position
                    if (start == 3 || start == 8) {
                        start += 2;
                    } else {
                        if (currentText.length() != 0) {
                            start += 1;
                        }
                    }

                    formattedText = currentText;
                    watching = false;
                    editText.setText(formattedText);
                    watching = true;

                    // The cursor is clamped at 0 here and at the text length below.
                    if (start < 0) {
                        start = 0;
                    }

                    editText.setSelection((start > editText.length() ? editText.length() : start));
                } else {  // delete
                    // Deleting at the end only strips one trailing separator: "138 0" minus "0" is
                    // "138 ", which becomes "138".
                    if (editText.length() == start) {
                        if (currentText.length() > 0 && currentText.lastIndexOf(separator) == currentText.length() - 1) {
                            currentText = currentText.substring(0, currentText.lastIndexOf(separator));
                            watching = false;
                            editText.setText(currentText);
                            watching = true;
                            editText.setSelection(editText.getText().length());
                        }
                    } else {
                        // A deletion inside the text reformats all of it; the cursor stays at
                        // start, except that start 0 moves it to the end.
                        currentText = currentText.replace(" ", "");
                        if (currentText.length() >= 3) {
                            if (currentText.length() == 3 || currentText.length() < 7) {
                                currentText = currentText.substring(0, 3) + separator + currentText.substring(3, currentText.length());
                            } else if (currentText.length() >= 7) {
                                currentText = currentText.substring(0, 3) + separator + currentText.substring(3, 7)
                                        + separator + currentText.substring(7, currentText.length());
                            }
                        }

                        formattedText = currentText;
                        watching = false;
                        editText.setText(formattedText);
                        watching = true;

                        editText.setSelection(start == 0 ? editText.length() : start);
                    }
                }
            } else {
                formattedText = editText.getText().toString();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
