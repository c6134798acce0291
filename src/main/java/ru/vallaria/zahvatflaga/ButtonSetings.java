/*
 * Places a home icon at a scaled position; pressing shows its pressed image, and releasing
 * restores the normal image, opens SettingsActivity and closes the current activity.
 */
package ru.vallaria.zahvatflaga;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ButtonSetings {

    Activity _main;
    ImageView image;
    ButtonSetings (Activity main, int x, int y, int size){
        _main = main;

        image = new ImageView(main);
        // Width and height are both size times V.ky, so the icon is square, while x and y below
        // are scaled separately.
        main.addContentView(image, new RelativeLayout.LayoutParams((int) (size*V.ky), (int) (size*V.ky)));
        image.setImageResource(R.drawable.domoy);
        image.setX((int) (x * V.kx));
        image.setY((int) (y * V.ky));

        image.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:

                        image.setImageResource(R.drawable.domoy1);
                        break;

                    // Only ACTION_UP restores the image and navigates; ACTION_CANCEL falls through
                    // the switch, leaving the pressed image shown.
                    case MotionEvent.ACTION_UP:

                        image.setImageResource(R.drawable.domoy);
                        settingsActivity();

                        break;
                }
                // Returning true consumes ACTION_DOWN, which keeps this listener receiving the
                // rest of the gesture, including the ACTION_UP that navigates.
                return true;

            }
        });
    }

    public void settingsActivity(){
            Intent intent = new Intent(_main, SettingsActivity.class);
            _main.startActivity(intent);
            // Finishing the caller after starting settings means Back from settings does not
            // return to it.
            _main.finish();

    }
}
