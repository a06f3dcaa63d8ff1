package com.bralevo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralevo.R;
import com.utils.ProgressDialogHelper;

/**
 * Base of the Java screens: keeps the activity in {@link #context}; title-bar helpers for
 * layout_title_bar.
 */
public class BaseActivity extends AppCompatActivity {
    protected Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
    }

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    /** Closes the shared progress dialog. */
    public void cancelProgressDialog() {
        ProgressDialogHelper.INSTANCE.cancelProgressDialog();
    }

    /** Shows the title bar's back button; it closes the screen. */
    public void addBackListener() {
        View back = findViewById(R.id.backLayout);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(v -> finish());
    }

    public void setMidTitle(String title) {
        ((TextView) findViewById(R.id.centerText)).setText(title);
    }
}
