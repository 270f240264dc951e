/*
 * Adds a TextWatcher to an EditText that strips commas from the text, regroups the characters in
 * threes from the right with commas, writes the result back and moves the cursor to the end.
 */
package com.hy.universal.app;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 封装好的editText操作
 */

public class HYEditTextTool {


    /**
     * 监听输入字符串 每3位数加一个逗号
     *
     * @param editText
     */
    public static void inputWithCommaListener(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only changes where the inserted count differs from the removed count are
                // regrouped; the setText below re-enters this method with the grouped text, and
                // once a replacement keeps the same length this check fails and the re-entry
                // stops.
                if (count != before) {
                    String text = s.toString();
                    text = text.replace(",", "");

                    int a = text.length() / 3;
                    String value = "";
                    //  如果以字符串长度分段
                    if (text.length() >= 3) {
                        // k is the size of the leading group and a the number of loop passes:
                        // "1234567" gives k=1 and a=2, building "1,23", then "1,234,56", and the
                        // leftover "7" makes "1,234,567".
                        int k = text.length() % 3;
                        // A length divisible by 3 starts with a full group and one fewer pass, so
                        // "123456" gives k=3 and a=1: "123," plus the leftover "456".
                        if (k == 0) {
                            a = text.length() / 3 - 1;
                            k = 3;
                        }
                        for (int i = 0; i < a; i++) {
                            value = value + text.substring(0, k) + "," + text.substring(k, 3);
                            text = text.substring(3, text.length());
                        }
                        value = value + text;
                        editText.setText(value);
                    }
                }
                // Runs on every change, short text included, so the cursor always ends up at the
                // end.
                editText.setSelection(editText.getText().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


}
