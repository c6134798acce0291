/*
 * Places a nearly transparent (alpha 0.05) touch area on the given activity, sized and positioned
 * by scaling x, y and size with V.kx and V.ky. Releasing a touch on it opens RobotActivity and
 * finishes the host activity.
 */
package ru.vallaria.zahvatflaga;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class RobotButton {
    ImageView image;
    Activity _main;
    int x, y, size;

    //конструктор СозданиеКнопки
    RobotButton(Activity main, final int x, final int y, final int size)
    {
        _main = main;
        //создание нового объекта image
        image = new ImageView(_main);

        //новый слой
        main.addContentView(image,new RelativeLayout.LayoutParams((int)(size* V.ky),(int)(size* V.ky)));

        //Ставим изображение
        image.setImageResource(R.drawable.knopka);
        image.setAlpha(0.05f);

        //задаём координаты
        image.setX((int)(x* V.kx));
        image.setY((int)(y* V.ky));

        //программируем кнопку
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts on ACTION_UP only, so the switch happens when the finger lifts; down and
                // move events are still consumed.
                switch (event.getAction()){
                    case MotionEvent.ACTION_UP:
                        robotActivity();
                        break;
                }
                return true; //Обработка выполнена
            }
        });
    }

    public void robotActivity() {
        Intent intent = new Intent( _main, RobotActivity.class);
        _main.startActivity(intent);
        _main.finish();
    }
}
