/*
 * Shows a flag drawable as a square ImageView of size by size pixels at pixel position x, y,
 * placed in front of the activity's content. setPos and the getCenter methods work on its center
 * instead of its top-left corner.
 */
package ru.vallaria.zahvatflaga;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Flag
{
    ImageView image;

    Flag(Activity main, int x, int y, int size)
    {
        image = new ImageView(main);
        main.addContentView(image, new RelativeLayout.LayoutParams(size, size));
        image.setX(x);
        image.setY(y);
        image.setImageResource(R.drawable.flagsin);
        image.bringToFront();
    }

    void setPos(double x, double y)
    {
        // getWidth and getHeight are 0 until layout has run. Called before that, this places the
        // top-left corner at x, y. Integer division drops half a pixel on odd sizes.
        image.setX((float)(x - image.getWidth() / 2));
        image.setY((float)(y - image.getHeight() / 2));
    }

    double getCenterX()
    {
        return image.getX() + image.getWidth() / 2;
    }

    double getCenterY()
    {
        return image.getY() + image.getHeight() / 2;
    }
}
