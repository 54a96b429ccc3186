/*
 * Callback for a click or long click on a list item at a given position.
 */
package dev.fenrovan.radioantiteroris.util;

import android.view.View;

public interface ClickListener {

    void onClick(View view, int position);

    void onLongClick(View view, int position);

}
