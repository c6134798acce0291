/*
 * Builds two square arrow buttons stacked around (x, y): close sits above y and open below it,
 * using the same arrow turned 180 degrees. While a button is held, its listener sets a static flag
 * on VirtualJoystick, and release or cancel clears it. Pressing close also sets
 * VirtualJoystick.GamePad to false. Callers can fade both buttons together and switch either arrow
 * to its alternate image.
 */
package ru.vallaria.zahvatflaga;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Controlpanel2 {
    ImageView open;
    ImageView close;

    Controlpanel2(Activity main, int x, int y, int size){
        open = new ImageView(main);
        main.addContentView(open, new RelativeLayout.LayoutParams((int) (size*V.ky), (int) (size*V.ky)));

        close = new ImageView(main);
        main.addContentView(close, new RelativeLayout.LayoutParams((int) (size*V.ky), (int) (size*V.ky)));
        close.setImageResource(R.drawable.icon2);
        // Example: with y=300 and size=100, close starts at 195 and open at 405 before scaling,
        // leaving a 5 unit gap on either side of y.
        close.setY((int) ((y-size-5)*V.ky));
        close.setX((int) (x*V.kx));
        open.setImageResource(R.drawable.icon2);
        // Rotation lets one drawable point the other way, so both buttons share the same images.
        open.setRotation(180);
        open.setX((int) (x*V.kx));
        open.setY((int) ((y+size+5)*V.ky));


        close.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        VirtualJoystick.KeyClose=true;
                        VirtualJoystick.GamePad=false;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        VirtualJoystick.KeyClose=false;
                        VirtualJoystick.GamePad=false;
                        break;
                }

                return true;
            }
        });

        open.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        VirtualJoystick.KeyOpen=true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        VirtualJoystick.KeyOpen=false;
                        break;
                }



                return true;
            }
        });

        // Raised above views added earlier, so both arrows are drawn on top.
        open.bringToFront();
        close.bringToFront();
    }

    public void setAlpha(float x){
        close.setAlpha(x);
        open.setAlpha(x);
    }

    /**
     * true shows the alternate arrow and false the normal one; only the image changes, so the 180
     * degree rotation set in the constructor still applies.
     */
    public void setOpenButton(boolean t){
        if (t){
            open.setImageResource(R.drawable.icon21);
        }else open.setImageResource(R.drawable.icon2);
    }

    public void setCloseButton(boolean t){
        if (t){
            close.setImageResource(R.drawable.icon21);
        }else close.setImageResource(R.drawable.icon2);
    }
}
