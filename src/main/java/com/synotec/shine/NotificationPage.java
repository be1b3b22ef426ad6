/*
 * Shows a static notifications screen whose only behaviour is a header back button that plays a
 * fade-in and closes the activity.
 */
package com.synotec.shine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

public class NotificationPage extends Activity {

    public Animation anim_fadin;
    public RelativeLayout rl_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_page);

        anim_fadin = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.fade_in);

        rl_back = findViewById(R.id.rl_backHeader_notification);

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish is called right after the animation starts, so closing does not wait for
                // the animation to end.
                rl_back.startAnimation(anim_fadin);
                finish();
            }
        });
    }
}
