/*
 * Builds an on-screen joystick from two images added over an activity's content: a
 * half-transparent circle and a knob one fifth its size. Both are centred on a design-grid point
 * scaled by V.kx and V.ky. Touches on the circle become axis values between -1 and 1, which go to
 * VirtualJoystick.setAxis with VirtualJoystick.GamePad cleared, and a release or cancel sends 0,
 * 0. setToch does the reverse, placing the knob from axis values once the circle has been laid
 * out.
 */
package ru.vallaria.zahvatflaga;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Joystick{
    ImageView oblast;
    ImageView toch;
    int x;
    int y;
    int size;

    Joystick(final Activity main, int x, int y,int size){
        this.x = x;
        this.y = y;
        this.size = size;

        this.oblast = new ImageView(main);
        main.addContentView(oblast, new RelativeLayout.LayoutParams((int)(size*V.ky),(int)(size*V.ky)));
        this.oblast.setImageResource(R.drawable.krug);
        this.oblast.setAlpha(0.5f);
        // The centre is scaled by kx but the half-size by ky, because the circle's size uses ky;
        // this keeps the circle centred at (x * kx, y * ky).
        this.oblast.setX((int)(x * V.kx - size/2.0 * V.ky));
        this.oblast.setY((int)((y-size/2.0) * V.ky));


        this.toch = new ImageView(main);
        main.addContentView(toch, new RelativeLayout.LayoutParams((int)(size/5.0*V.ky),(int)(size/5.0* V.ky)));
        this.toch.setImageResource(R.drawable.knopka);
        this.toch.setX((int)(x * V.kx - size/10.0 * V.ky));
        this.toch.setY((int)((y-size/10.0) * V.ky));

        this.oblast.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch(ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // getAxisX and getAxisY measure raw screen coordinates against the
                        // circle's view position.
                        VirtualJoystick.setAxis(getAxisX(ev.getRawX()), getAxisY(ev.getRawY()));
                        VirtualJoystick.GamePad =false;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Releasing or cancelling the touch resets both axes to 0, so the stick
                        // springs back to centre.
                        VirtualJoystick.setAxis( 0,0);
                        VirtualJoystick.GamePad =false;
                        break;
                }
                return true;
            }
        });

    }

    public float getCenterX(){
        return oblast.getX() + oblast.getWidth() / 2;
    }

    public float getCenterY(){
        return oblast.getY() + oblast.getHeight() / 2;
    }

    /**
     * Takes axis values rather than pixels, so x = 1 puts the knob's centre on the circle's right
     * edge and x = -0.5 puts it halfway to the left edge. Nothing moves while getWidth() is still
     * 0 before layout.
     */
    public void setToch(float x,float y) {
        if (oblast.getWidth() > 0) {
            x = getCenterX() + (oblast.getWidth() / 2f) * x;
            y = getCenterY() + (oblast.getHeight() / 2f) * y;
            toch.setX(x -  toch.getWidth()  / 2);
            toch.setY(y -  toch.getHeight() / 2);
        }
    }

    /**
     * Clamps to 1 or -1 once the point is more than half the width from centre, and is linear
     * otherwise. For example, width 200, centre 500 and raw x 550 give 50 / 100 = 0.5.
     */
    public float getAxisX(float x) {
        if(x - getCenterX() > oblast.getWidth()/2)
            return 1f;
        if((getCenterX() - x) > oblast.getWidth()/2)
            return -1f;
        return (x - getCenterX())/(oblast.getWidth()/2);
    }

    /**
     * Screen y grows downward, so touches below the centre give positive values.
     */
    public float getAxisY(float y) {
        if ((y - getCenterY()) > oblast.getHeight()/2)
            return 1f;
        if ((getCenterY() - y) > oblast.getHeight()/2)
            return -1f;
        return (y - getCenterY())/(oblast.getHeight()/2);
    }

    public void setAlpha(float alpha) {
        oblast.setAlpha(alpha);
        toch.setAlpha(alpha);
    }
}
