/*
 * Runs the landscape start screen. It first measures the display and fills V.scrWidth,
 * V.scrHeight, V.kx and V.ky, which the views here and on later screens use for scaling. It then
 * covers the window with a full-size background image and a small info button. On press, the touch
 * handlers on both images swap the picture to show which area is held. On release they start
 * another activity and finish this one. The background is split into regions by raw touch
 * coordinates, and each region leads to the help screen, the settings screen or the main game.
 */
package ru.vallaria.zahvatflaga;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class IntroActivity extends AppCompatActivity {
    ImageView image;
    ImageView information;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //горизонталь
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_intro);

        //Определение параметров экрана
        screenDetect();

        // screenDetect must already have run, because this view is sized to V.scrWidth by
        // V.scrHeight and the info button below uses V.kx and V.ky.
        image = new ImageView(this);
        addContentView(image, new RelativeLayout.LayoutParams(V.scrWidth, V.scrHeight));
        image.setImageResource(R.drawable.fonintri);
        image.setScaleType(ImageView.ScaleType.FIT_XY);

        //инфо картинка
        information = new ImageView(this);
        // Both sides scale by V.ky, so the button stays square whatever the screen's aspect ratio.
        addContentView(information, new RelativeLayout.LayoutParams((int)(80 * V.ky),(int)(80 * V.ky)));//размер
        information.setImageResource(R.drawable.knopkai1);//картинка
        information.setX((int)(1330 * V.kx));//позиция
        information.setY((int)(600 * V.ky));//позиция


        information.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // A press shows knopkai2, and a release restores knopkai1 and opens InfoActivity;
                // other actions such as ACTION_MOVE change nothing.
                switch(ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        information.setImageResource(R.drawable.knopkai2);
                        break;
                    case MotionEvent.ACTION_UP:
                        information.setImageResource(R.drawable.knopkai1);
                        Intent intent = new Intent(IntroActivity.this, InfoActivity.class);
                        //стартуем активити с помощью intent
                        startActivity(intent);
                        //вызываем метод finish для текущей активити - уничтожаем ее
                        finish();
                        break;
                }
                // Consuming every event keeps this view receiving the gesture, which is what lets
                // ACTION_UP arrive here after ACTION_DOWN.
                return true;
            }});

        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch(ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Only touches left of 1200 design units act, so the background ignores
                        // the strip where the info button sits at x = 1330. The bottom sixth is
                        // one zone, and above it the screen splits at scrWidth / 2. On a 1920 by
                        // 1080 screen the bottom zone is rawY > 900, the left half is rawX < 960
                        // and the right half runs from 960 up to 1600. A touch exactly on the half
                        // line matches neither branch.
                        if ( ev.getRawX() <1200 * V.kx) {
                            if (ev.getRawY() > V.scrHeight - V.scrHeight / 6) {
                                {
                                    image.setImageResource(R.drawable.fonzahvat);
                                }
                            } else
                            {
                                if (ev.getRawX() > V.scrWidth / 2) {
                                    image.setImageResource(R.drawable.fonev3ev3);
                                } else {
                                    if  (ev.getRawX() < V.scrWidth / 2)
                                        image.setImageResource(R.drawable.fonev3igra);
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // These are the same regions as on press, so the picture shown while
                        // holding matches the screen that release opens: the bottom zone opens
                        // HelpActivity, the right half opens settings and the left half opens the
                        // game.
                        if ( ev.getRawX() <1200 * V.kx) {
                            if (ev.getRawY() > V.scrHeight - V.scrHeight / 6) {
                                Intent intent = new Intent(IntroActivity.this, HelpActivity.class);
                                //стартуем активити с помощью intent
                                startActivity(intent);
                                //вызываем метод finish для текущей активити - уничтожаем ее
                                finish();
                            } else {
                                if (ev.getRawX() > V.scrWidth / 2) {
                                    clickStartRobot();
                                } else{
                                    if  (ev.getRawX() < V.scrWidth / 2)
                                        clickStart();
                                }
                            }
                        }
                        break;
                }
                return true;
            }});
    }

    public void clickStart() {
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Reads the V.UNLOCK entry from the preferences file of the same name when it exists, then
     * opens SettingsActivity in every case and closes the intro.
     */
    public void clickStartRobot() {//читаем запись из настроечного файла
        SharedPreferences sp = getSharedPreferences(V.UNLOCK, MODE_PRIVATE);
        if (sp.contains(V.UNLOCK)) { //проверка есть такая запись или нет
            sp.getInt(V.UNLOCK, 0);
        }
                Intent intent = new Intent(this,SettingsActivity.class);
                startActivity(intent);
                finish();
    }

    /**
     * Returns the navigation bar height in pixels, or 0 when the bar is reported absent or either
     * platform resource name is not found. getIdentifier returns 0 for a missing name, hence the >
     * 0 checks.
     */
    public int getNavigationBarHeight(Resources resources) { //определение размера кнопок ниже экрана
        int result = 0;
        int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId > 0) {
            boolean hasNav = resources.getBoolean(resourceId);

            if (hasNav) {
                resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                if (resourceId > 0)
                    result = resources.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }
    void screenDetect() {
        Resources resources = getApplicationContext().getResources();
        V.scrWidth = resources.getDisplayMetrics().widthPixels;
        V.scrHeight = resources.getDisplayMetrics().heightPixels;
        int navBarHeight = getNavigationBarHeight(resources);// Определение размера нижней информационной строки на экране

        // The navigation bar height is added to the width, treating the bar as lying along the
        // side in landscape.
        V.scrWidth += navBarHeight;
        // Dividing by a double avoids integer division. For example, 1794 px plus a 126 px bar and
        // a height of 1080 give kx = 1920 / 1440 ≈ 1.333 and ky = 1.5.
        V.kx = V.scrWidth / 1440.;
        V.ky = V.scrHeight / 720.;
    }

}
