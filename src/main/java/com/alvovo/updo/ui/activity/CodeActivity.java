/*
 * Displays the barber number taken from Constant.appObj and closes the screen when the cross
 * button is tapped.
 */
package com.alvovo.updo.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvovo.updo.R;

import utils.Constant;

public class CodeActivity extends AppCompatActivity implements View.OnClickListener {

    TextView code;
    Button btnCrossCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        code = findViewById(R.id.code1);
        btnCrossCode = findViewById(R.id.btnCrossCode);
        // The number is read once, on create, so Constant.appObj must be set before this screen
        // opens.
        code.setText(Constant.appObj.getBarberNumber());
        btnCrossCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view == btnCrossCode){
            finish();
        }
    }
}
