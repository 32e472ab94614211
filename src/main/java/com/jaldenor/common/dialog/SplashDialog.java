/*
 * Full-screen dialog that hosts a splash ad. onCreate inflates the splash layout, sets the
 * activity window to full screen, and passes the splash container and this dialog to
 * PangolinSdk.showSplashAd. When that reports a result, the type is forwarded to the caller's
 * SplashListener, and only then is the dialog dismissed.
 */
package com.jaldenor.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jaldenor.common.PangolinSdk;
import com.jaldenor.common.listener.SplashListener;
import com.jaldenor.common.tools.PubUtils;

public class SplashDialog extends Dialog {
    Activity context;
    SplashListener listener;

    public SplashDialog(Activity context,  SplashListener listener) {
        super(context,PubUtils.getIdentifier(context,"FullScreenAdDialog","style"));
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PubUtils.getIdentifier(context,"pangolin_sdk_splash","layout"));
        // FLAG_FULLSCREEN is set on the activity's window rather than the dialog's, and nothing
        // here clears it when the dialog closes.
        context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        FrameLayout mSplashContainer = findViewById(PubUtils.getIdentifier(context,"splash_container","id"));
        PubUtils.isScreenChange(context);
        PangolinSdk.getInstance(context).showSplashAd(new SplashListener() {
            @Override
            public void complete(int type) {
                listener.complete(type);
                dismiss();
            }

        }, mSplashContainer,this);
    }
}
