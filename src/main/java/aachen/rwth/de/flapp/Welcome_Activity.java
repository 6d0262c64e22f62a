package aachen.rwth.de.flapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class Welcome_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }

    /**
     * User has read the welcome text and goes on to the map
     */
    public void openMap(View v) {
        Intent intent = new Intent(this, MapActivity.class);
        startActivity(intent);
    }
}
