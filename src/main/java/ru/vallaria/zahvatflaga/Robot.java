package ru.vallaria.zahvatflaga;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Класс одного робота
 */

public class Robot {


    /**
     * x and y are the top-left corner in ints. x += vx truncates the sum, e.g. 100 + 7.8 gives 107
     * and 100 − 7.8 gives 92.
     */
    int x,y,size;
    double rotation; // поворот робота
    double vx,vy; // скорость по осям
    ImageView image; // картинка робота

    int clawDist = 60;

    public boolean closed; // открыта или закрыта клешня

    Robot(Activity main, int x, int y, int size) {
        this.x=x;
        this.y=y;
        this.size=size;

        closed = false;
        rotation = 0;
        vx = 0;
        vy = 0;

        image = new ImageView(main); //добавляем картинку на экран
        main.addContentView(image, new RelativeLayout.LayoutParams(size,size));
        image.setImageResource(R.drawable.robotopen);
        image.setX(x);
        image.setY(y);
    }
    /**
     * двигаем робота
     */

    void move() {
      x+=vx;
        // The bounce flips vx only until the caller assigns vx again.
        if(x > V.scrWidth -size || x<0 ) vx =-vx; // у края экрана меняем направление скорости

        y+=vy;
        if(y> V.scrHeight -size || y<0 )vy  =-vy;

        image.setX(x);
        image.setY(y);
    }

    /**
     * Задаем поворот роботу
     * @param rot Угол поворота робота (в градусах)
     */

    void setRotation(double rot) {
        image.setRotation((float)rot);
        rotation = rot;
    }

    /**
     * This is based on the view's laid-out size. Before layout, width is 0 and this returns the
     * left edge.
     */
    float getCenterX() {
        return image.getX() + image.getWidth()/2;
    }

    float getCenterY() {
        return image.getY() + image.getHeight()/2;
    }

    /**
     * The claw tip lies clawDist (60 px) ahead along rotation. Rotation 0 points right, and 90
     * points down because screen y grows downward.
     */
    float getClawX() {
        return (float)Math.cos(rotation*Math.PI/180) * clawDist+ getCenterX();
    }

    float getClawY() {
        return (float)Math.sin(rotation*Math.PI/180) * clawDist+ getCenterY();
    }

    /**
     * closed and the picture always change together.
     */
    void close() {
        closed = true;
        image.setImageResource(R.drawable.robotclose);
    }

    void open() {
        closed = false;
        image.setImageResource(R.drawable.robotopen);
    }
}
