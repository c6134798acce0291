/*
 * Landscape, fullscreen rules screen. It inflates activity_help and then overlays a home button, a
 * bold title and a robot-instructions image button, all sized and placed in design units scaled by
 * V.kx and V.ky. The layout's button opens MainActivity and the image opens
 * RobotInstructionsActivity, and each finishes this activity so it leaves the back stack.
 */
package ru.vallaria.zahvatflaga;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class HelpActivity extends AppCompatActivity {

    Button button;
    TextView textView;
    ImageView image;
    HomeButton homeButton;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
       // getSupportActionBar() is dereferenced without a check, so the activity theme must supply
       // an action bar or this throws.
       setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // HomeButton scales these itself (x by V.kx, y and size by V.ky), so unscaled design
        // values go in here.
        homeButton = new HomeButton(this, 100, 70, 80);

        TextView text = new TextView(this);
        addContentView(text, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The unit is pixels, so the size is multiplied by V.ky rather than scaled by screen
        // density.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (50 * V.ky));
        text.setTypeface(null, Typeface.BOLD);
        text.setX((int) (200 * V.kx));
        text.setY((int) (70 * V.ky));
        text.setText("Правила Игры");

        ScrollView scroll = findViewById(R.id.scroll);
        // The 180-unit top padding keeps the scrolling rules text below the title at y=70 and the
        // home button.
        scroll.setPadding((int) (110 * V.kx), (int) (180 * V.ky), (int) (110 * V.kx), (int) (60 * V.ky));
        button = findViewById(R.id.button);
        // A final copy lets the anonymous listener start the next screen and then finish this one.
        final Activity activity = this;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        });

        textView = findViewById(R.id.textview2);
        textView.setTextColor(Color.argb(255, 7, 218, 255));
        // Text size is in pixels scaled by V.ky, the same as the title, so it tracks screen
        // height.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (30 * V.ky));

        image = new ImageView(this);
        // Width scales by V.kx and height by V.ky, so on screens with other proportions the
        // 329:100 image is stretched.
        addContentView(image, new RelativeLayout.LayoutParams((int) (329 * V.kx), (int) (100 * V.ky)));
        image.setImageResource(R.drawable.knopkarobot);
        image.setX((int) (1000 * V.kx));
        image.setY((int) (60 * V.ky));
        // Returning true consumes ACTION_DOWN, which is what gets ACTION_UP delivered. The pressed
        // image is never restored, because the activity finishes on release, and ACTION_CANCEL
        // leaves it pressed.
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        image.setImageResource(R.drawable.knopkarobot2);
                        break;
                    case MotionEvent.ACTION_UP:
                        Intent intent = new Intent(HelpActivity.this, RobotInstructionsActivity.class);
                        HelpActivity.this.startActivity(intent);
                        HelpActivity.this.finish();
                        break;
                }
                return true;
            }
        });
    }
}
