package com.talmelio.android.arcade.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * "Search" button of the game search dialog: hands the entered text to the callback.
 */
class SearchSubmitListener implements DialogInterface.OnClickListener {
    final SearchListener callback;
    final EditText input;

    SearchSubmitListener(SearchListener callback, EditText input) {
        this.callback = callback;
        this.input = input;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        callback.onSearch(input.getText().toString());
    }
}
