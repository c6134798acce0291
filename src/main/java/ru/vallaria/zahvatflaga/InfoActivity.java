/*
 * Shows a landscape, full-screen information screen. It adds a bold "Инфо" heading and a home
 * button on top of the inflated layout, pads the scroll area and styles the text view. Tapping the
 * layout's button sends the user back to IntroActivity. Every position and size is a design-unit
 * number multiplied by V.kx or V.ky, which IntroActivity.screenDetect computes from a 1440 by 720
 * reference grid, so those values must be set before this activity is created.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class InfoActivity extends AppCompatActivity {
    TextView textView;
    Button button;
    ImageView image;

    HomeButton homeButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);


        homeButton = new HomeButton(this,100, 70 , 80);



        TextView text=new TextView(this);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // addContentView lays the heading over the whole window rather than inside the ScrollView,
        // so it stays fixed while the text below it scrolls.
        addContentView(text,params);
        // Sizes are in raw pixels scaled by V.ky, so a 50-unit font becomes 50 * 1.5 = 75 px on a
        // 1080-pixel-high screen.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(50*V.ky));
        text.setTypeface(null, Typeface.BOLD);
        text.setX((int)(200 * V.kx));
        text.setY((int)(70 * V.ky));
        text.setText("Инфо");
        ScrollView scroll = findViewById(R.id.scroll);
        // A top padding of 180 scaled units starts the scrolling text below the heading, which
        // sits at y = 70 with a 50-unit font.
        scroll.setPadding((int)(110 * V.kx),(int)(180 * V.ky),(int)(110 * V.kx),(int)(60*V.ky));


        // Kept in a local because inside the anonymous listener this refers to the listener, not
        // the activity.
        final Activity activity = this; //запоминание активити
        button = findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, IntroActivity.class);
                //стартуем активити с помощью intent
                activity.startActivity(intent);
                //вызываем метод finish для текущей активити - уничтожаем ее
                activity.finish();
            }
        });


        textView = findViewById(R.id.textview2);
        textView.setTextColor(Color.argb(255, 7,218, 255));

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(30* V.ky));

    }
}
