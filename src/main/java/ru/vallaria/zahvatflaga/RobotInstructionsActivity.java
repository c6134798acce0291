/*
 * Shows robot assembly instructions in landscape full screen: a home button, a bold title scaled
 * to the screen, and a WebView that loads the instruction page from the web.
 */
package ru.vallaria.zahvatflaga;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RobotInstructionsActivity extends AppCompatActivity {
    HomeButton homeButton;
    Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getSupportActionBar().hide();


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot_instructions);

//кнопка домой
        homeButton = new HomeButton(this, 100, 70, 80);
// Вывод надписи
        TextView text = new TextView(this);
        this.addContentView(text, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Size is in raw pixels scaled by V.ky, so the text height tracks screen height like the
        // other views.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(50* V.ky));
        text.setTypeface(null, Typeface.BOLD);
        text.setX((int)(200*V.kx));
        text.setY((int)(70*V.ky));
        text.setText("Инструкции по сборке");

//ДЛя фрейма
        LinearLayout frame = findViewById(R.id.frame);
        // Top padding of 180 scaled units keeps the WebView below the title and the home button,
        // which both start at y 70.
        frame.setPadding((int)(90*V.kx),(int)(180*V.ky),(int)(90*V.kx),(int)(60*V.ky));

//Вывод веб страницы с инструкцией
        WebView webView = findViewById(R.id.webview);

        //Указываем адрес
        webView.loadUrl("http://robot-docs.example/zahvatflaga/RobotInstructions.html");
    }
}
