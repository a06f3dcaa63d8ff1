// Stand-in for lib_zxing's camera scan screen (com.uuzuche.lib_zxing.activity.CaptureActivity), a device
// stand-in: it asks the system scanner (action "com.google.zxing.client.android.SCAN") for a scan and
// returns RESULT_OK with result_type 1 and result_string = the scanner's "SCAN_RESULT" text, or
// result_type 2 when the scan gave no text or no scanner is installed. A cancelled scan returns
// RESULT_CANCELED.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {
    public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    public static final String SCAN_RESULT = "SCAN_RESULT";
    private static final int REQUEST_SCAN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText("扫一扫");
        setContentView(view);
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(ACTION_SCAN), REQUEST_SCAN);
            } catch (ActivityNotFoundException e) {
                finishWith(CodeUtils.RESULT_FAILED, "");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SCAN) return;
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        String text = data == null ? null : data.getStringExtra(SCAN_RESULT);
        if (text == null) finishWith(CodeUtils.RESULT_FAILED, "");
        else finishWith(CodeUtils.RESULT_SUCCESS, text);
    }

    private void finishWith(int type, String text) {
        Bundle bundle = new Bundle();
        bundle.putInt(CodeUtils.RESULT_TYPE, type);
        bundle.putString(CodeUtils.RESULT_STRING, text);
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }
}
