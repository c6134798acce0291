/*
 * Runs one timed capture-the-flag round. A 15 ms CountDownTimer calls update(), which redraws the
 * countdown clock and mirrors VirtualJoystick input onto the on-screen controls. While time
 * remains, update() calls Dvizenie() to steer the robot, work its claw, carry or push the flag,
 * and score each delivery to the board. The pause field, zaxv, flagCount and the motion values in
 * V are shared across ticks. After 90 s a win or lose screen replaces play, a win stores an unlock
 * value in SharedPreferences, and a tap after a further 2 s opens IntroActivity.
 */
package ru.vallaria.zahvatflaga;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity {

    /**
     * Number of deliveries needed by the end of the round to get the win screen instead of the
     * lose screen.
     */
    static final int MAXFLAGS =5;

    /**
     * Round length in milliseconds, compared against timeFromStart: 90000 ms is the 1:30 the clock
     * starts from.
     */
    static final int GAME_TIME= 90000;


    /**
     * Number of robots; the robot array below is sized from this value when the activity is
     * constructed, and only robot[0] drives the claw, flag and boundary logic.
     */
    int n=1;
    TextView textClock, score,gameOver;

    String time;

    HomeButton home;
    Joystick joystick;
    Controlpanel2 controlpanel2 =null;
    Flag flagsin=null;


    /**
     * True while the flag is held in the closed claw; Dvizenie() then moves the flag with the claw
     * tip each tick.
     */
    boolean zaxv = false;
    int flagCount = 0;
    ImageView gameWin, doska,ramka;
    boolean flagSpeed = false; // флаг ускорения перемещения

    Robot[] robot = new Robot[n];

    /**
     * Set by onPause and at the end of the round; update() returns at once and input is no longer
     * offered to VirtualJoystick while it is true.
     */
    boolean pause = false;
    boolean moving = false;
    Sound sound;
    int soundMoving = -1;
    long timeFromStart; // время от начала игры
    static final int WAIT_TIME =2000; // 2 сек
    ImageView x2x;
    int killed =0;
    MyTimer timer;

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Motion events go to VirtualJoystick first only while not paused; if it reports the event
        // as handled, the default handling is skipped.
        if(!pause) {
            if (VirtualJoystick.onGenericMotionEvent(event)) {
                return true;
            }
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same routing as for motion events, here for key presses from a connected controller.
        if(!pause) {
            if (VirtualJoystick.onKeyDown(keyCode,  event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode,  event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Makes the hardware volume keys adjust the music stream that Sound plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        sound = new Sound(this);


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getSupportActionBar().hide();

        doska = new ImageView(this);
        // The delivery board is drawn at 40% opacity and turns opaque while the flag is held; a
        // flag whose center lands inside it scores.
        addContentView(doska, new RelativeLayout.LayoutParams((int)(200 * V.kx), (int)(200 * V.ky)));
        doska.setScaleType(ImageView.ScaleType.FIT_XY);
        doska.setImageResource(R.drawable.doska);
        doska.setAlpha(0.4f); // сделали прозрачным доска
        doska.setX((float)(1170*V.kx));
        doska.setY((float)(270*V.ky));




        gameWin = new ImageView(this);
        // The end image is 1440 by 810 units of V.ky, so the later offsets of 720 and 405 are half
        // its size and center it on screen.
        addContentView(gameWin, new RelativeLayout.LayoutParams((int)(1440 * V.ky), (int)(810 * V.ky)));

        gameOver = new TextView(this);
        addContentView(gameOver,new RelativeLayout.LayoutParams((int)(400 * V.ky), (int)(100 * V.ky)));
        gameOver.setTextSize((int)(30*V.ky));
        gameOver.setTextColor(Color.argb(255, 255,0,0));

        score = new TextView(this);
        score.setX((float) (1240 * V.kx));
        score.setY((float) (320 * V.ky));
        addContentView( score,new RelativeLayout.LayoutParams((int)(400 * V.ky), (int)(100 * V.ky)));
        score.setText("0");
        score.setTextSize((int)(30*V.ky));
        score.setTextColor(Color.argb(255, 100,100,255));

        textClock = new TextView(this);
        addContentView(textClock,new RelativeLayout.LayoutParams((int)(400 * V.kx), (int)(100 * V.ky)));
        textClock.setTextColor(Color.argb(255, 7,218,255)); // изменение цвета
        textClock.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(60*V.ky));
        textClock.setText("00:00:00");
        // Places the clock 140 units of V.kx left of the horizontal screen center, near the top
        // edge.
        textClock.setX(V.scrWidth/2-(float)(140*V.kx));
        textClock.setY((float)(-10*V.ky));

        createRobots();

        //создать флаг
       flagsin = new Flag(this, (int)( 300*V.kx),(int)( 100*V.ky), 50);

        joystick = new Joystick(this, 250, 360, 400);
        // кнопка ускорения
        x2x = new ImageView(this);
        x2x.setX((int)(200*V.kx));
        addContentView(x2x, new RelativeLayout.LayoutParams((int)(80*V.ky), (int)(80*V.ky)));
        x2x.setY((int)(30*V.ky));
        x2x.setImageResource(R.drawable.knopkaspeed);
        // Toggles double speed on each finger release; returning true for every action keeps the
        // view receiving the gesture, so ACTION_UP arrives after ACTION_DOWN.
        x2x.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (!flagSpeed) {
                            flagSpeed = true;
                            x2x.setImageResource(R.drawable.knopkaspeed2);
                        }
                        else{
                            x2x.setImageResource(R.drawable.knopkaspeed);
                            flagSpeed=false;
                        }

                }
                return true; // кончили работать кнопкой
            }
        });

        //добавление клешней
        controlpanel2 = new Controlpanel2(this, 1220, 300, 150);

        // добавление домика
        home = new HomeButton(this, 100, 30, 80);

        // запуск таймера
         timer = new MyTimer(Integer.MAX_VALUE, 15); // тик каждые 15 мс
         // Integer.MAX_VALUE as the duration means the countdown never finishes in practice;
         // onTick is the game loop and onFinish stays empty.
         timer.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so update() is not called on a destroyed activity.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The timer keeps running while paused, so timeFromStart keeps growing and update() only
        // returns early.
        pause=true;
        super.onPause();
    }


    @Override
    protected void onResume() {
      pause=false;
      super.onResume();
    }

    class MyTimer extends CountDownTimer {

        public MyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Elapsed time is the full duration minus what remains: with Integer.MAX_VALUE - 30
            // left, timeFromStart is 30 ms.
            timeFromStart = Integer.MAX_VALUE-millisUntilFinished;
            update();
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * обновление за 1 шаг таймера 15 мс
     */
    void update() {

        // Checked before anything is drawn, so after the round ends the end screen is not redrawn
        // on later ticks.
        if (pause) return;

        // Clamped to zero below so the clock stops at 00:00:0 once the round runs over.
        long timeleft = GAME_TIME- timeFromStart;

        if(timeleft < 0) {
            timeleft = 0;
        }

        // Splits remaining milliseconds into minutes, seconds and hundredths: 64570 gives 1, 4 and
        // 57, shown as 01:04:57; hundredths are not zero-padded, so 64050 shows as 01:04:5.
        long min = timeleft/1000/60;
        long sec = timeleft/1000%60;
        long mil = timeleft%1000/10;


        String strmin = "";
        if (min <1) {
            strmin = "00";
        }
        else
        {
            strmin = (min <10? "0":"") + min;
        }

        String strsec = "";
        if (sec <1){
            strsec = "00";
        }
        else{
            strsec = (sec <10? "0":"") + sec;
        }


        textClock.setText(strmin+":"+strsec+":"+mil);
        time = strmin+":"+strsec+":"+mil;


        //сделать проверку на джойстик
        if (!VirtualJoystick.GamePad) {
            // Without a hardware gamepad, the axis and open/close key state from VirtualJoystick
            // are passed on to the on-screen joystick and claw panel; with one, those widgets are
            // made nearly transparent.
            joystick.setToch(VirtualJoystick.AxisXFloat, VirtualJoystick.AxisYFloat);
            controlpanel2.setOpenButton(VirtualJoystick.KeyOpen);
            controlpanel2.setCloseButton(VirtualJoystick.KeyClose);
            joystick.setAlpha(0.5f);
            controlpanel2.setAlpha(0.5f);
        } else {// если джойстик подключен то прозрачность увеличиваем
            joystick.setAlpha(0.1f);
            controlpanel2.setAlpha(0.1f);
        }

        // Once more than GAME_TIME has elapsed, the result depends only on whether flagCount
        // reached MAXFLAGS. Setting pause stops later update calls from redrawing the end screen.
        if (timeFromStart > GAME_TIME ) { // 90000 = 1:30

            // The else after this block governs the Dvizenie() call, so the robot only moves while
            // timeFromStart is at most GAME_TIME.
            sound.stop();
            pause = true;
            if(flagCount >= MAXFLAGS) {
                // выиграл
                sound.stop();
                pause = true;

               gameWin.setImageResource(R.drawable.pobeda);
               gameWin.setX(V.scrWidth/2 -(int)(720*V.ky));
               gameWin.setY(V.scrHeight/2 -(int)(405*V.ky));
                score.setX(V.scrWidth/2 +(int)(200*V.ky));
                score.setY(V.scrHeight/2 +(int)(190*V.ky));
                score.setTextColor(Color.argb(255, 255,255,255));
                score.setTextSize((int)(30*V.ky));
                gameWin.bringToFront();
                score.bringToFront();
                final Activity activity = this;
                // Writes 1 under key V.UNLOCK in the preferences file of the same name; apply()
                // saves it asynchronously.
                SharedPreferences sp = getSharedPreferences(V.UNLOCK, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt(V.UNLOCK,1);
                editor.apply();

                gameWin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // onTick still updates timeFromStart while paused, so this check passes
                        // once 92000 ms have elapsed, ignoring taps in the first 2 s after the end
                        // screen appears.
                        if (timeFromStart > GAME_TIME + WAIT_TIME) {
                            Intent intent = new Intent(activity, IntroActivity.class /*кто запускается*/);
                            activity.startActivity(intent);

                            activity.finish();
                        }
                    }
                });
            } else {
                gameWin.setImageResource(R.drawable.proigris);

                gameWin.setX(V.scrWidth/2 -(int)(720*V.ky));
                gameWin.setY(V.scrHeight/2 -(int)(405*V.ky));

                score.setX(V.scrWidth/2 +(int)(250*V.ky));
                score.setY(V.scrHeight/2 +(int)(190*V.ky));
                score.setTextColor(Color.argb(255, 255,255,255));
                // On a loss the score shows how many deliveries were missing: 3 delivered gives 2.
                score.setText(Integer.toString(MAXFLAGS - flagCount));
                score.setTextSize((int)(30*V.ky));
                gameWin.bringToFront();
                score.bringToFront();
                final Activity activity = this;
                gameWin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (timeFromStart > GAME_TIME + WAIT_TIME) {
                            Intent intent = new Intent(activity, IntroActivity.class /*кто запускается*/);
                            activity.startActivity(intent);

                            activity.finish();
                        }
                    }
                });
            }
        }
        else

        // двигаем робота
        Dvizenie();
    }

    /**
     * создание роботов
     */
    void createRobots() {
        // Each robot is created with its top-left corner at the screen center and a size of 200.
        for (int i = 0; i < n; i++) {
            robot[i] = new Robot(this, V.scrWidth/2, V.scrHeight/2, 200);
        }
    }

    /**
     * перемещение робота
     */
    void Dvizenie() {
        // Motion values are rebuilt from zero each tick, so the robot only moves while input is
        // held.
        V.vx = 0;
        V.vy = 0;
        boolean rotate = false;

        // скорость движения и скорость поворота
        float speed = 11;
        float rotSpeed = 4;
        float rotSpeedSmall = 1.5f;

        // turbo увеличивание скорости при нажатии кнопки
        if (VirtualJoystick.KeyTurbo) {
            // Turbo adds 5 to the speed and forces AxisY to -1, so it always drives forward.
            speed +=5;
            VirtualJoystick.AxisY = -1;
        }

        if(flagSpeed){
            // Double-speed mode multiplies: turbo plus double speed gives (11 + 5) * 2 = 32 per
            // tick, and turning speeds become 6 and 2.25 degrees.
            speed *=2;
            rotSpeed *= 1.5;
            rotSpeedSmall *= 1.5;
        }

        // Diagonal input moves and turns slowly at once; reversing adds 180 degrees to the heading
        // and mirrors the turn direction so the robot backs along its own axis.
        if (VirtualJoystick.AxisY > 0 && VirtualJoystick.AxisX < 0) {
            // назад налево
            V.rotation += rotSpeedSmall;
            V.vx += speed*Math.cos((V.rotation+180)*Math.PI/180);
            V.vy += speed*Math.sin((V.rotation+180)*Math.PI/180);
        } else if (VirtualJoystick.AxisY > 0 && VirtualJoystick.AxisX > 0) {
            // назад направо
            V.rotation -= rotSpeedSmall;
            V.vx += speed*Math.cos((V.rotation+180)*Math.PI/180);
            V.vy += speed*Math.sin((V.rotation+180)*Math.PI/180);
        } else if (VirtualJoystick.AxisY < 0 && VirtualJoystick.AxisX < 0) {
            // вперед налево
            V.rotation -= rotSpeedSmall;
            V.vx += speed*Math.cos(V.rotation*Math.PI/180);
            V.vy += speed*Math.sin(V.rotation*Math.PI/180);
        } else if (VirtualJoystick.AxisY < 0 && VirtualJoystick.AxisX > 0) {
            // вперед направо
            V.rotation += rotSpeedSmall;
            V.vx += speed*Math.cos(V.rotation*Math.PI/180);
            V.vy += speed*Math.sin(V.rotation*Math.PI/180);
        } else if (VirtualJoystick.AxisX < 0) {
            // налево
            V.rotation -= rotSpeed;
            // A pure left or right input only turns in place; rotate marks this so the movement
            // sound still plays though velocity stays zero.
            rotate = true;
        } else if (VirtualJoystick.AxisX > 0) {
            // направо
            V.rotation += rotSpeed;
            rotate = true;
        } else if (VirtualJoystick.AxisY < 0) {
            // вперед
            V.vx += speed*Math.cos(V.rotation*Math.PI/180);
            V.vy += speed*Math.sin(V.rotation*Math.PI/180);
        } else if (VirtualJoystick.AxisY > 0) {
            // назад
            V.vx += speed*Math.cos((V.rotation+180)*Math.PI/180);
            V.vy += speed*Math.sin((V.rotation+180)*Math.PI/180);
        }


        // для работы с клешнями
        if (VirtualJoystick.KeyClose) {
            // Close acts only on an open claw, so holding the key does not replay the sound or
            // recheck the grab each tick.
            if (!robot[0].closed) {
                sound.playClaw();
                if (!zaxv && !robot[0].closed) {

                    // проверка на дистанцию между центром флага и концом клешни
                    if (distance(robot[0].getClawX(), robot[0].getClawY(), flagsin.getCenterX(), flagsin.getCenterY()) < 30) {
                        // A grab counts only when the claw tip, 60 units ahead of the robot center
                        // along its heading, is within 30 units of the flag center.
                        doska.setAlpha(1.0f);// прозрачность = 1 (непрозрачная)

                        zaxv = true;// подтверждение захвата флага
                    }
                    robot[0].close();
                }
            }
        }
        else if (VirtualJoystick.KeyOpen) {
            // Opening drops the flag and dims the board only if the claw was closed; open() itself
            // runs on every tick the key is held.
            if (robot[0].closed) {
                sound.playClaw();
                zaxv = false;
                doska.setAlpha(0.4f); // сделали прозрачным

            }
            robot[0].open();
        }

        // двигаем всех роботов
        for (int i = 0; i < n; i++) {
            // Every robot gets the same velocity; any reversal that move() makes to vx or vy at an
            // edge is overwritten on the next tick.
            robot[i].vx = V.vx;
            robot[i].vy = V.vy;
            // The movement sound stops when standing still and plays while moving or turning,
            // decided on every tick.
            if (robot[i].vx == 0 && robot[i].vy == 0 && !rotate) {
                // робот все ещё на месте
                   sound.stop();
            } else {
                // робот двинулся

                    sound.playMove();

            }
            // move() adds the velocity to integer coordinates, so fractional parts are truncated
            // before the image is placed.
            robot[i].move();
            robot[i].setRotation(V.rotation);
        }

        if (zaxv) {
            // A held flag is pinned to the claw tip; otherwise a robot whose center is within 60
            // units of the flag center pushes it by the same velocity.
            flagsin.setPos(robot[0].getClawX(), robot[0].getClawY());
        }
        else {
            // робот рядом с флагом толкает его
            if (distance(robot[0].getCenterX(), robot[0].getCenterY(), flagsin.getCenterX(), flagsin.getCenterY()) < 60) {
               flagsin.setPos(flagsin.getCenterX()+V.vx, flagsin.getCenterY()+V.vy);
           }
        }

        // флаг доставлен на доску
        if (flagsin.getCenterX() > doska.getX() + 20 &&  flagsin.getCenterY() > doska.getY() + 20 &&
            flagsin.getCenterX() < (doska.getWidth() + doska.getX()-20)&& flagsin.getCenterY() < (doska.getHeight() + doska.getY() - 20)) {
                // The flag scores when its center is more than 20 units inside every edge of the
                // board; it then respawns at x between 50 and 950 units of V.kx and y between 50
                // and 400 units of V.ky, and the claw opens.
                flagsin.setPos((int) ((Math.random() * 900+50) * V.kx), (int) ((Math.random() * 350+50) * V.ky));
                robot[0].open();
                zaxv = false;
                flagCount++;
                score.setText(Integer.toString(flagCount)); // показываем счёт
                sound.playClaw();
                doska.setAlpha(0.4f); // сделали прозрачным
            }

        // робот вышел за границы экрана
        if (robot[0].getCenterX() > V.scrWidth || robot[0].getCenterX() < 0 || robot[0].getCenterY() > V.scrHeight || robot[0].getCenterY() < 0) {
            // возвращаемся на центр экрана

            robot[0].x = V.scrWidth / 2 -10;
                    // The new x and y take effect on screen at the next tick's move() call, which
                    // sets the image position.
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(400);
            robot[0].y = V.scrHeight/2 - robot[0].size/2 + 10;

        }

        // соударение флага и грани экрана
        if (flagsin.getCenterX() > V.scrWidth || flagsin.getCenterX() < 0 || flagsin.getCenterY() > V.scrHeight || flagsin.getCenterY() < 0) {
            // A flag pushed or carried off screen respawns in the same random area as after a
            // delivery, and any hold on it ends.
            flagsin.setPos((int) ((Math.random() * 900+50) * V.kx), (int) ((Math.random() * 350+50) * V.ky));
            robot[0].open();
            zaxv = false;
        }

    }

    /**
     * расстояние между двумя точками
     */

    double distance( double x1, double y1, double x2, double y2) {
        // Euclidean distance, rounded through float: points (0,0) and (3,4) give 5.
        return (float)Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
    }

    /**
     * возврат на начальный экран
     */

     void endOfGame() {
        // Starts IntroActivity and finishes this activity so it is removed from the back stack.
        Intent intent = new Intent(this, IntroActivity.class);
        startActivity(intent);
        finish();
    }

}
