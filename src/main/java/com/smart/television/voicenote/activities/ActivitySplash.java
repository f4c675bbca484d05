/*
 * Shows a splash screen, starts Mobile Ads initialization, then replaces itself with ActivityHome.
 * onCreate sets the bar to 25 and starts a worker thread. On the first splash in the process, that
 * thread waits a second before setting 50, then again before 75. The static splashShown flag then
 * skips those steps, so later launches go straight to home.
 */
package com.smart.television.voicenote.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.MobileAds;
import com.smart.television.voicenote.R;

public class ActivitySplash extends FragmentActivity {
    /**
     * Static, so it lasts as long as the process and is shared by every instance.
     */
    private static boolean splashShown = false;

    private ProgressBar progressBar;

    // Advances the progress bar only on the first launch, then opens the home screen.
    private void startProgress() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!splashShown)
                    for (int i = 50; i < 100; i += 25) {
                        try {
                            Thread.sleep(1000L);
                            progressBar.setProgress(i);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                splashShown = true;
                // A splash left by back or torn down meanwhile opens nothing.
                if (!isFinishing() && !isDestroyed())
                    openHome();
            }
        }).start();
    }

    private void openHome() {
        // finish removes the splash, so back from ActivityHome does not return to it.
        startActivity(new Intent(this, ActivityHome.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        MobileAds.initialize(this);
        this.progressBar = findViewById(R.id.progressBar);
        this.progressBar.setProgress(25);
        startProgress();
    }
}
