/*
 * Stand-in for XQRCode's scan screen (see XQRCode): a field for the code and a button that
 * returns it as the scan result.
 */
package com.xuexiang.xqrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText code = new EditText(this);
        code.setHint("扫码结果");
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            String text = code.getText().toString();
            setResult(RESULT_OK, new Intent()
                    .putExtra(XQRCode.RESULT_TYPE, text.isEmpty() ? XQRCode.RESULT_FAILED : XQRCode.RESULT_SUCCESS)
                    .putExtra(XQRCode.RESULT_DATA, text));
            finish();
        });
        layout.addView(code);
        layout.addView(ok);
        setContentView(layout);
    }
}
