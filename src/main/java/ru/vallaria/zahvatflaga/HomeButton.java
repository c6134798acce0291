/*
 * Home button image added to any activity's content. It is a square of size*V.ky pixels at x*V.kx,
 * y*V.ky. Touch down shows the pressed image; release restores it and calls homeActivity, which
 * opens IntroActivity and finishes the host activity.
 */
package ru.vallaria.zahvatflaga;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class HomeButton
{
    ImageView image;
    Activity _main;

    HomeButton(Activity main, int x, int y, int size)
    {
        _main = main;
        image = new ImageView(main);
        main.addContentView(image, new RelativeLayout.LayoutParams((int)(size * V.ky), (int)(size * V.ky)));
        image.setImageResource(R.drawable.domoy);
        image.setX((int)(x * V.kx));
        image.setY((int)(y * V.ky));

        // Returning true consumes the down event so ACTION_UP arrives, and the release triggers
        // navigation even if the finger has moved off the image.
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        image.setImageResource(R.drawable.domoy1);
                        break;
                    case MotionEvent.ACTION_UP:
                        image.setImageResource(R.drawable.domoy);
                        homeActivity();
                        break;
                }
                return true;
            }
        });
    }

    public void homeActivity()
    {
        Intent intent = new Intent(_main, IntroActivity.class);
        _main.startActivity(intent);
        _main.finish();
    }
}
