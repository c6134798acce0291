/*
 * Builds a landscape, full-screen settings screen entirely in code. Each view is placed at
 * absolute coordinates scaled by V.kx and V.ky. Users pick a Bluetooth robot from the
 * Ev3Controller.ev3 device list, toggle motor and claw inversion and middle motors, and set motor
 * and claw speeds. At start-up each control reads its value from the SharedPreferences file named
 * by V.Settings into V's static fields. Each change writes both the field and the preference, so
 * other screens only need to read V. Connect stores the chosen name in ev3, then opens
 * RobotActivity or shows an error toast.
 */
package ru.vallaria.zahvatflaga;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * Registered as the listener of both seek bars when they are created, but each bar's listener is
 * replaced by an anonymous one later in onCreate.
 */
public class SettingsActivity extends AppCompatActivity implements
        SeekBar.OnSeekBarChangeListener{

    TextView text;
    /**
     * Kept as fields so the anonymous click listeners can read isChecked() after a tap.
     */
    CheckBox inversiyMotor;
    CheckBox inversiyClaw;
    CheckBox srednieMotor;
    Button buttonConnect;
    Button buttonDisconnect;
    /**
     * Read by the connect handler to get the chosen device name.
     */
    Spinner spinner;
    HomeButton homeButton;
    RobotButton robotButton;

    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // This local preferences object is used only for the restore steps below; each listener
        // fetches the same file again by V.Settings.
        SharedPreferences sp = getSharedPreferences(V.Settings, MODE_PRIVATE);
        // Landscape lock, full-screen flag and sticky immersive mode together hide the status and
        // navigation bars.
        setRequestedOrientation
                (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags
                (WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility
                (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getSupportActionBar().hide();
        homeButton = new HomeButton(this, 100, 70, 80);
        robotButton = new RobotButton(this, 1250, 70, 80);

        // ---------- Настройки
        TextView text = new TextView(this);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
        addContentView(text, layoutParams);
        // The size is in pixels scaled by V.ky; with ky = 1.5 this gives 75 px.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (V.ky * 50));
        text.setTypeface(null, Typeface.BOLD);
        text.setX((int) (V.kx * 200));
        text.setY((int) (V.ky * 70));
        text.setText("Настройки");
        //---------- Выбор подключения
        int textSize = (int) (V.kx * 30);
        TextView vibriteText = new TextView(this);
        layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        (int)(V.ky * 50));
        addContentView(vibriteText, layoutParams);
        vibriteText.setX((int) (V.kx * 150));
        vibriteText.setY((int) (V.ky * 210));
        vibriteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        vibriteText.setTextColor(Color.argb(255, 0x07, 0xda, 0xff));
        vibriteText.setText("Выберите робота для подключения:");
        spinner = new Spinner(this);
        layoutParams =
                new RelativeLayout.LayoutParams
                        ((int) (V.kx * 700), (int) (V.ky*50));
        addContentView(spinner, layoutParams);
        spinner.setX((int) (V.kx *720));
        spinner.setY((int) (V.ky * 200));

        //заполняем наименования имеющихся блютуз устройств
        List<String> devices = Ev3Controller.ev3.getDevices();
        if (devices.size() == 0) {
            // With no devices the spinner's only entry is this prompt. Pressing Connect then
            // stores the prompt text as selectedDeviceName.
            devices.add("Подключите робота через bluetooth");
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, devices);
        spinner.setAdapter(adapter);
        // Restores the previous choice by exact name match; if no entry matches, index stays -1
        // and the spinner keeps its default first entry.
        int index = -1;
        for (int i=0; i < devices.size(); ++i) {
            if (devices.get(i).equals(Ev3Controller.ev3.selectedDeviceName)) {
                index = i;
                break;
            }
        }

        if (index >= 0){
            spinner.setSelection (index);
        }

        //---------- Подключение к порту
        TextView portText = new TextView(this);
        layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        (int) (V.ky * 50));
        addContentView(portText, layoutParams);
        portText.setTextColor(Color.argb(255, 0x07, 0xda, 0xff));
        portText.setX((int) (V.kx * 150));
        portText.setY((int) (V.ky * 280));
        portText.setText("Моторы робота подключить к портам BC, " +
                "а манипулятор к порту A");
        portText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        //----------- Инверсия моторов
        boolean invers = false;
        inversiyMotor = new CheckBox(this);
        // A stored true maps to -1 and false to 1. If the key is absent, V.invers keeps its
        // current value while the box starts unchecked.
        if (sp.contains(V.INVERSE_MOVE)) {
            invers =sp.getBoolean(V.INVERSE_MOVE, false);
            V.invers = invers ? -1 : 1;
        }
        inversiyMotor.setChecked(invers);
        layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        (int)(V.ky * 50));
        addContentView(inversiyMotor, layoutParams);
        inversiyMotor.setX((int) (V.kx * 150));
        inversiyMotor.setY((int)(350 * V.ky));

        inversiyMotor.setTextColor(Color.argb(255, 0x07, 0xda, 0xff));
        inversiyMotor.setText("Инверсия моторов");
        inversiyMotor.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Each tap sets V.invers at once and saves the flag with apply(), which writes to disk in
        // the background.
        inversiyMotor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inversiyMotor.isChecked()) {
                    V.invers = -1;
                    SharedPreferences sp = getSharedPreferences(V.Settings, MODE_PRIVATE);
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putBoolean(V.INVERSE_MOVE, true);
                    ed.apply();
                } else {
                    V.invers = 1;
                    SharedPreferences sp = getSharedPreferences(V.Settings, MODE_PRIVATE);
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putBoolean(V.INVERSE_MOVE, false);
                    ed.apply();
                }

            }
        });
        //---------- инверсия клешни
        invers = false;
        inversiyClaw = new CheckBox(this);
        // Same restore rule as motor inversion: true becomes -1, false becomes 1, and an absent
        // key leaves V.inverClaw unchanged.
        if (sp.contains(V.INVERSE_CLAW)) {
            invers =sp.getBoolean(V.INVERSE_CLAW, false);
            V.inverClaw = invers ? -1 : 1;
        }
        inversiyClaw.setChecked(invers);
        layoutParams =
                new RelativeLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, (int) (V.ky*50));
        addContentView(inversiyClaw, layoutParams);
        inversiyClaw.setX((int) (V.kx * 720));
        inversiyClaw.setY((int) (350 * V.ky));

        inversiyClaw.setTextColor(Color.argb(255, 0x07, 0xda, 0xff));
        inversiyClaw.setText("Инверсия клешни");
        inversiyClaw.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Also ticks the box when no key is stored but V.inverClaw is already -1, so the box
        // matches the value that is in use.
        if (V.inverClaw == -1) {
            inversiyClaw.setChecked(true);
        }
        inversiyClaw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inversiyClaw.isChecked()) {
                    V.inverClaw = -1;
                    SharedPreferences sp = getSharedPreferences(V.Settings, MODE_PRIVATE);
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putBoolean(V.INVERSE_CLAW, true);
                    ed.apply();
                } else {
                    V.inverClaw = 1;
                    SharedPreferences sp = getSharedPreferences(V.Settings, MODE_PRIVATE);
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putBoolean(V.INVERSE_CLAW, false);
                    ed.apply();
                }
            }
        });
        //-------- использование средних моторов
        srednieMotor = new CheckBox(this);
        invers = false;
        // Here a stored true maps to 1 and false to 0, not to a sign as in the inversion settings.
        if (sp.contains(V.MIDDLE_MOTORS)) {
            invers =sp.getBoolean(V.MIDDLE_MOTORS, false);
            V.sredniymotor = invers ? 1 : 0;
        }
        layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        (int) (V.ky * 50));
        addContentView(srednieMotor, layoutParams);
        srednieMotor.setTextColor(Color.argb(255, 0x07, 0xda, 0xff));
        srednieMotor.setChecked(invers);
        srednieMotor.setX((int) (V.kx * 150));
        srednieMotor.setY((int) (V.ky * 510));
        srednieMotor.setText("Средние моторы");
        srednieMotor.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        srednieMotor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (srednieMotor.isChecked()) {
                    V.sredniymotor = 1;
                    SharedPreferences sp = getSharedPreferences(V.Settings, MODE_PRIVATE);
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putBoolean(V.MIDDLE_MOTORS, true);
                    ed.apply();
                } else {
                    V.sredniymotor = 0;
                    SharedPreferences sp = getSharedPreferences(V.Settings, MODE_PRIVATE);
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putBoolean(V.MIDDLE_MOTORS, false);
                    ed.apply();
                }
            }
        });
        // --------  Скорость
        TextView speedText = new TextView(this);
        layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        (int) (V.ky * 50));
        addContentView(speedText, layoutParams);
        speedText.setText("Скорость моторов");
        speedText.setX((int) (V.kx * 150));
        speedText.setY((int) (V.ky * 430));
        speedText.setTextColor(Color.argb(255, 0x07, 0xda, 0xff));
        speedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        SeekBar seekBar = new SeekBar(this);
        layoutParams = new RelativeLayout.LayoutParams((int) (300 * V.kx),
                (int) (V.ky * 100));
        addContentView(seekBar, layoutParams);
        seekBar.setOnSeekBarChangeListener(this);
        int progress = 60;
        // With no stored value the speed starts at 60, and V.speed is overwritten either way.
        if (sp.contains(V.MOTOR_SPEED)) {
            progress =sp.getInt(V.MOTOR_SPEED, 60);
        }
        V.speed = progress;
        // The bar's listener here is still the activity, whose onProgressChanged does nothing, so
        // restoring the progress does not write the preference back.
        seekBar.setProgress(V.speed);

        seekBar.setMax(100);
        seekBar.setX((int) (450 * V.kx));
        seekBar.setY((int)(400 * V.ky));
        // A SeekBar keeps only one change listener, so this replaces the activity. Every progress
        // step while dragging saves the value and updates V.speed.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                SharedPreferences sp = getSharedPreferences(V.Settings, MODE_PRIVATE);
                SharedPreferences.Editor ed = sp.edit();
                ed.putInt(V.MOTOR_SPEED, i);
                ed.apply();
                V.speed = i;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // --------- Скорость клешни
        SeekBar seekBar2 = new SeekBar(this);
        layoutParams = new RelativeLayout.LayoutParams((int)(V.kx*300),
                (int) (V.ky * 100));
        addContentView(seekBar2, layoutParams);
        seekBar2.setOnSeekBarChangeListener(this);
        int c_progress = 40;
        // With no stored value the claw speed starts at 40.
        if (sp.contains(V.CLAW_SPEED)) {
            c_progress =sp.getInt(V.CLAW_SPEED, 40);
        }
        V.clawSpeed = c_progress;
        seekBar2.setProgress(c_progress);
        seekBar2.setMax(100);
        seekBar2.setX((int) (V.kx * 800));
        seekBar2.setY((int)(V.ky * 400));
        // Like the motor bar: every progress change is saved under V.CLAW_SPEED and copied into
        // V.clawSpeed.
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                SharedPreferences sp = getSharedPreferences(V.Settings, MODE_PRIVATE);
                SharedPreferences.Editor ed = sp.edit();
                ed.putInt(V.CLAW_SPEED, i);
                ed.apply();
                V.clawSpeed = i;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //-------- Подключиться
        buttonConnect = new Button(this);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams
                ((int)(340 * V.kx), (int) (V.ky * 100));
        addContentView(buttonConnect, params2);
        buttonConnect.setX((int)(570 * V.kx));
        buttonConnect.setY((int)(V.ky * 510));
        buttonConnect.setText("Подключиться");
        buttonConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is stored before connect() runs, and the error toast reads the same
                // field to name the device.
                Ev3Controller.ev3.selectedDeviceName = (String) spinner.getSelectedItem();
                if(Ev3Controller.ev3.connect()) {
                    // A successful connection leaves this screen for the robot control screen.
                    robotActivity();
                }
                else {
                    ShowConnectionError();
                }
            }
        });
        //--------- Отключиться
        buttonDisconnect = new Button(this);
        params2 = new RelativeLayout.LayoutParams((int)(320*V.kx),
                (int) (V.ky * 100));
        addContentView(buttonDisconnect, params2);
        buttonDisconnect.setX((int)(970 * V.kx));
        buttonDisconnect.setY((int)(V.ky * 510));
        buttonDisconnect.setText("Отключиться");
        buttonDisconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns off the light and stops motor A only while connected; close() runs in both
                // cases.
                if(Ev3Controller.ev3.isConnected()) {
                    Ev3Controller.ev3.setLight(0);
                    Ev3Controller.ev3.stop(Ev3Controller.MOTOR_A,false);
                }
                Ev3Controller.ev3.close();
            }
        });
    }

    /**
     * finish() takes the settings screen off the back stack, so Back from RobotActivity does not
     * return here.
     */
    public void robotActivity(){
        Intent i = new Intent(this, RobotActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Reports the name the connect handler just stored in selectedDeviceName.
     */
    public void ShowConnectionError(){
        Toast.makeText(
                this,
                "Ошибка подключения к " + Ev3Controller.ev3.selectedDeviceName, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Copies the final position of the bar passed in into V.speed when a drag ends.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        V.speed = seekBar.getProgress();
    }

}
