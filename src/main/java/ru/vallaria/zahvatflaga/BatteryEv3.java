package ru.vallaria.zahvatflaga;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class BatteryEv3 {
    Activity _main;
    ImageView image;
    int index;
    int x, y;
    int size;
    BatteryEv3(Activity main, int x, int y, int size, int index){
        // Clamp first: the index is added to the level 0 resource id, so anything outside 0..4
        // would select an unrelated drawable.
        if (index<0) index = 0;
        else if (index>4) index = 4;

        _main = main;

        image = new ImageView(main);
        // Both sides use V.ky, so the icon stays square.
        main.addContentView(image, new RelativeLayout.LayoutParams((int) (size*V.ky), (int) (size*V.ky)));
        this.index = index;
        // consecutive drawables, one per charge level 0..4
        image.setImageResource(R.drawable.battery_ev3_0 + index);
        image.setX((int) (x * V.kx));
        image.setY((int) (y * V.ky));
    }
}
