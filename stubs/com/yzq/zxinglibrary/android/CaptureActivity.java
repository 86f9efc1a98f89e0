// Stand-in for yzq zxing scanner (not served): com.yzq.zxinglibrary.android.CaptureActivity. There is
// no camera here, so the scanner closes at once with RESULT_CANCELED and no "codedContent".
// Must be declared in the app manifest.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
