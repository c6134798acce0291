/*
 * Drives an EV3 robot from an on-screen remote: on create it connects to the brick, builds the
 * joystick, the claw panel, the turbo, sound and light buttons and two battery gauges, then starts
 * a 100 ms timer. Touch and gamepad input land in static fields of VirtualJoystick. On each tick,
 * update() reads those fields, redraws the joystick and claw buttons, and, if connected, sends
 * motor commands only when the input differs from the previous tick. The pause flag, set by
 * onPause and cleared by onResume, makes update() do nothing, and onDestroy cancels the timer.
 */
package ru.vallaria.zahvatflaga;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class RobotActivity extends AppCompatActivity{


    ImageView zvuk, svet;
    ImageView turbo;
    Controlpanel2 controlpanel2 = null;

    Joystick joystick = null;


    /**
     * Light level sent to the brick; the light button cycles it through 1..9 and then back to 0.
     */
    int light = 0;
    /**
     * Drive direction sign, read from V once when the activity is created, like speed, speedclaw
     * and inverseclaw below, so later changes in V don't reach this instance.
     */
    int inverse = V.invers;

    /**
     * Input as of the last update() that reached the motor code; compared on each tick so a
     * command is sent only on change.
     */
    int prevAxisX = 0;
    int prevAxisY = 0;
    boolean prevKeyTurbo = false;
    boolean prevKeyOpen = false;
    boolean prevKeyClose = false;

    /**
     * True between onPause and onResume; update() returns at once while it is set.
     */
    boolean pause = false;

    int speed = V.speed;
    int speedclaw = V.clawSpeed;
    int inverseclaw = V.inverClaw;

    ButtonSetings buttonSetings;
    MyTimer timer;

    /**
     * Passes gamepad motion to VirtualJoystick and reports the event as consumed whether or not
     * VirtualJoystick handled it.
     */
    public boolean onGenericMotionEvent(MotionEvent event) {
        super.onGenericMotionEvent(event);

        if (VirtualJoystick .onGenericMotionEvent(event)) {
            return true;}

        return true;
    }

    /**
     * Same for keys: after super.onKeyDown runs, every key is reported as handled, including ones
     * VirtualJoystick ignores.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode,event);
        if (VirtualJoystick.onKeyDown(keyCode, event))
        {return true;}
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getSupportActionBar().hide();


        buttonSetings = new ButtonSetings(this, 134, 65, 80);

        // The screen is built even when connect() fails; update() checks isConnected() on each
        // tick and skips motor commands until it is true.
        if (Ev3Controller.ev3.connect())
            Ev3Controller.ev3.bip();
        else
            Toast.makeText(this, "Ошибка подключения к " + Ev3Controller.ev3.selectedDeviceName, Toast.LENGTH_SHORT).show();
        joystick = new Joystick(this, 400, 360, 400);
        controlpanel2 =   new Controlpanel2(this,1030, 280, 150);
        turbo = new ImageView(this);
        turbo.setImageResource(R.drawable.turbo);
        // Width and height are both scaled by V.ky so the button stays square, while x uses V.kx.
        this.addContentView(turbo,new RelativeLayout.LayoutParams((int)(170* V.ky),(int)(170* V.ky)));
        turbo.setX((int)(65* V.kx));
        turbo.setY((int)(495* V.ky));

        turbo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        turbo.setImageResource(R.drawable.turbo2);
                        // Only sets the shared flag; the next timer tick picks it up in update()
                        // and switches the drive motors to full power.
                        VirtualJoystick.KeyTurbo  = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        turbo.setImageResource(R.drawable.turbo);
                        VirtualJoystick.KeyTurbo  = false;
                        break;
                }
                return true;
            }
        });


        zvuk = new ImageView(this);
        zvuk.setImageResource(R.drawable.knopkazwuk);
        this.addContentView(zvuk,new RelativeLayout.LayoutParams((int)(80* V.ky),(int)(80* V.ky)));
        zvuk.setX((int)(240* V.kx));
        zvuk.setY((int)(65* V.ky));
        zvuk.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        zvuk.setImageResource(R.drawable.knopkazwuk2);
                        // Beeps only while connected; the image toggles either way.
                        if (Ev3Controller.ev3.isConnected())
                            Ev3Controller.ev3.bip();
                        break;
                    case MotionEvent.ACTION_UP:
                        zvuk.setImageResource(R.drawable.knopkazwuk);
                        break;
                }
                return true;
            }
        });



        svet = new ImageView(this);
        svet.setImageResource(R.drawable.knopkasvet);
        this.addContentView(svet,new RelativeLayout.LayoutParams((int)(80* V.ky),(int)(80* V.ky)));
        svet.setX((int)(346* V.kx));
        svet.setY((int)(65* V.ky));
        svet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        svet.setImageResource(R.drawable.knopkasvet2);
                        if (Ev3Controller.ev3.isConnected()) {
                            // Starts at 0, so the first press sends 1; after 9 it wraps to 0.
                            light ++;
                            if (light > 9) light = 0;
                            Ev3Controller.ev3.setLight(light);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        svet.setImageResource(R.drawable.knopkasvet);
                        break;
                }
                return true;
            }
        });


        // Gauge value is 4 minus percent/20 with integer division, e.g. 50% gives 4 - 2 = 2.
        new BatteryTelefon(this,540, 10, 180, 4 - getBatteryPercentage(this)/ 20);

        // Same mapping for the brick's battery level; this activity passes both levels only once,
        // and the timer does not refresh them.
        new BatteryEv3(this,800, 10, 180, 4 - Ev3Controller.ev3.getBatteryLevel()/ 20);


        // Integer.MAX_VALUE ms is about 24.8 days of 100 ms ticks, cancelled in onDestroy.
        // Callbacks run on the creating (UI) thread, so update() may touch views.
        timer = new MyTimer(Integer.MAX_VALUE, 100);
        timer.start();

    }




    @Override
    protected void onPause() {
        // The timer keeps ticking in the background; this flag alone stops update() from driving
        // the motors.
        pause = true;
        super.onPause();
    }

    //Это событие вызывается в начале запуска программы, если программа уже была запущена, но находится в фоне
    @Override
    protected void onResume() {
        pause = false;
        super.onResume();
    }

    @Override
    protected void onStart() { // программа запущена
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so update() is not called after the activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }





    /**
     * Countdown used as a repeating 100 ms tick: only onTick does work, calling update() each
     * time.
     */
    class MyTimer extends CountDownTimer
    {
        public MyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onTick(long millisUntilFinished) {


            update();

        }

        public void onFinish() {
        }
    }




    /**
     * One control step: reflects input on screen, then maps the stick to drive motors B and C and
     * the claw buttons to motor A.
     */
    void update()
    {
        if (pause) return ;

        joystick.setToch(VirtualJoystick.AxisXFloat, VirtualJoystick.AxisYFloat);

        // Screen updates happen before the connection check, so the controls respond even without
        // a robot.
        controlpanel2.setOpenButton(VirtualJoystick.KeyOpen);
        controlpanel2.setCloseButton(VirtualJoystick.KeyClose);

        if(!Ev3Controller.ev3.isConnected()) return;

        boolean changedJoystick;
        boolean changedKeys;

        int inverseMotor1, inverseMotor2;

        // With sredniymotor == 1 motor B's sign is flipped against C, e.g. inverse 1 gives B -1
        // and C 1.
        if (V.sredniymotor == 1)
        {
            inverseMotor1 = - inverse;
            inverseMotor2 = inverse;
        }
        else
        {
            inverseMotor1 = inverse;
            inverseMotor2 = inverse;
        }

// сравниваем с предыдущим разом были изменения или нет
        changedJoystick = prevAxisX != VirtualJoystick.AxisX || prevAxisY != VirtualJoystick.AxisY || prevKeyTurbo != VirtualJoystick.KeyTurbo;

// если были изменения, то устанавливаем на моторы
        if (changedJoystick)
        {

            // Turbo wins over stick direction: both motors get power 100 through startPower
            // instead of the speed-based startMotors.
            if(VirtualJoystick.KeyTurbo)
            {
                int power = 100;
                Ev3Controller.ev3.startPower(Ev3Controller.MOTOR_B, power*inverseMotor1, Ev3Controller.MOTOR_C, power*inverseMotor2);
            }
            else if(VirtualJoystick.AxisY<0 && VirtualJoystick.AxisX<0)
            {
                // Diagonal: one motor gets speed + speed/4 and the other speed - speed/4 with
                // integer division, e.g. speed 30 gives 37 and 23, so the two sides run unevenly.
                Ev3Controller.ev3.startMotors(Ev3Controller.MOTOR_B, (speed + speed/4)*inverseMotor1, Ev3Controller.MOTOR_C, (speed - speed/4)*inverseMotor2);
            }
            else if(VirtualJoystick.AxisY<0 && VirtualJoystick.AxisX>0)
            {
                Ev3Controller.ev3.startMotors(Ev3Controller.MOTOR_B, (speed - speed/4)*inverseMotor1, Ev3Controller.MOTOR_C, (speed + speed/4)*inverseMotor2);
            }
            else if(VirtualJoystick.AxisY>0 && VirtualJoystick.AxisX<0)
            {
                // AxisY > 0 uses the same pairs with the sign flipped.
                Ev3Controller.ev3.startMotors(Ev3Controller.MOTOR_B, -(speed + speed/4)*inverseMotor1, Ev3Controller.MOTOR_C, -(speed - speed/4)*inverseMotor2);
            }

            else if(VirtualJoystick.AxisY>0 && VirtualJoystick.AxisX>0)
            {
                Ev3Controller.ev3.startMotors(Ev3Controller.MOTOR_B, -(speed - speed/4)*inverseMotor1, Ev3Controller.MOTOR_C, -(speed + speed/4)*inverseMotor2);
            }
            else if(VirtualJoystick.AxisY<0)
            {
                Ev3Controller.ev3.startMotors(Ev3Controller.MOTOR_B, speed*inverseMotor1, Ev3Controller.MOTOR_C, speed*inverseMotor2);
            }
            else if(VirtualJoystick.AxisY>0)
            {
                Ev3Controller.ev3.startMotors(Ev3Controller.MOTOR_B, -speed*inverseMotor1, Ev3Controller.MOTOR_C, -speed*inverseMotor2);
            }
            else if(VirtualJoystick.AxisX<0)
            {
                // X only: the motors get halves of opposite sign, e.g. speed 40 gives 20 and -20.
                Ev3Controller.ev3.startMotors(Ev3Controller.MOTOR_B, speed/2*inverseMotor1, Ev3Controller.MOTOR_C, -speed/2*inverseMotor2);
            }
            else if(VirtualJoystick.AxisX>0)

            {

                Ev3Controller.ev3.startMotors(Ev3Controller.MOTOR_B, -speed/2*inverseMotor1, Ev3Controller.MOTOR_C, speed/2*inverseMotor2);
            }

            // Reached only when every branch above was skipped; both drive motors stop in one
            // call.
            if(VirtualJoystick.AxisY == 0 && VirtualJoystick.AxisX == 0 && !VirtualJoystick.KeyTurbo)
            {
                // B and C are combined with bitwise OR so one call stops both.
                Ev3Controller.ev3.stop(Ev3Controller.MOTOR_B | Ev3Controller.MOTOR_C, false);
            }
        }

// сравниваем состояние кнопок с предыдущим разом
        changedKeys = prevKeyOpen != VirtualJoystick.KeyOpen||
                prevKeyClose != VirtualJoystick.KeyClose;

// если были изменения, то устанавливаем на моторы
        if (changedKeys)
        {
            // Open takes precedence when both keys are down; with neither down, claw motor A is
            // stopped.
            if (VirtualJoystick.KeyOpen)
            {
                Ev3Controller.ev3.startMotors(Ev3Controller.MOTOR_A, speedclaw*inverseclaw);
            }
            else if (VirtualJoystick.KeyClose)
            {
                Ev3Controller.ev3.startMotors(Ev3Controller.MOTOR_A, -speedclaw*inverseclaw);
            }
            else
            { Ev3Controller.ev3.stop(Ev3Controller.MOTOR_A, true);}

        }


// сохраняем состояние для отслеживания изменений
        prevAxisX = VirtualJoystick.AxisX;
        prevAxisY = VirtualJoystick.AxisY;
        prevKeyTurbo = VirtualJoystick.KeyTurbo;
        prevKeyOpen = VirtualJoystick.KeyOpen;
        prevKeyClose = VirtualJoystick.KeyClose;


    }

    /**
     * Returns to IntroActivity and finishes this one so it is dropped from the back stack.
     */
    void endOfGame() {
        Intent intent = new Intent(this, IntroActivity.class);
        this.startActivity(intent);
        finish();
    }
    IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

    public static int getBatteryPercentage(Context context) {

        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver registers nothing and returns the current sticky battery intent, or
        // null.
        Intent batteryStatus = context.registerReceiver(null, iFilter);

        int level = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
        int scale = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;

        // Float division keeps the fraction, e.g. level 45 of scale 100 gives 0.45 and then 45.
        float batteryPct = level / (float) scale;

        return (int) (batteryPct * 100);
    }



}
