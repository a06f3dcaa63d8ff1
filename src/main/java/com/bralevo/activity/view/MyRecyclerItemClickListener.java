/*
 * Callback for a tapped row, given its view and its adapter position.
 */
package com.bralevo.activity.view;

import android.view.View;

public interface MyRecyclerItemClickListener {
    void onItemClick(View view, int position);
}
