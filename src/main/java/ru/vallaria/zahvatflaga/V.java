package ru.vallaria.zahvatflaga;

public class V {
    public static int scrWidth = 0; // width   экрана
    public static int scrHeight = 0;// height экрана
    /**
     * kx and ky scale reference coordinates to the screen. They stay 0 until set, and every scaled
     * size and position is 0 until then.
     */
    public static double kx = 0;// коэфиициент по оси х
    public static double ky = 0;// коэфициент по оси у
    public static double vx = 0;
    public static double vy = 0;
    public static int invers = -1; // инверсия моторов
    public static int inverClaw = 1;// инверсия клешни
    public static int speed = 60;// скорость моторов
    public static int clawSpeed = 40;// скорость моторов клешни
    public static double rotation = 0; // угол поворота
    public static int sredniymotor =0;//использование средних моторов
    public static String UNLOCK = "unlock";
    /**
     * These strings are SharedPreferences keys and the file name, and renaming one loses values
     * already stored under it.
     */
    public static String INVERSE_MOVE = "inversemove";
    public static String INVERSE_CLAW = "inverseclaw";
    public static String MIDDLE_MOTORS = "middlemotors";
    public static String MOTOR_SPEED = "motorspeed";
    public static String CLAW_SPEED = "clawspeed";
    public static String Settings = "zahvatflagasettings";
}
