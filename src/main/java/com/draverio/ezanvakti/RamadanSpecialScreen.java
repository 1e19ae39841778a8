package com.draverio.ezanvakti;

import app.imsakiye.ImsakiyeActivity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The Ramadan menu item's screen: the timetable with imsak and iftar times of the coming days.
 */
public class RamadanSpecialScreen extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wizard_activity);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new ImsakiyeActivity()).commit();
    }
}
