/*
 * Entry screen that sends a first run to the tutorial and otherwise opens the solve, tutorial and
 * options screens. Whether tutorial.txt exists decides first run. Whether modoRapido.txt and
 * modoGrafico.txt exist decides the tipo and grafico strings that each launch passes on as extras.
 */
package com.torrira.criptbook;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class MainActivity extends AppCompatActivity {

    private String tipo;
    private String grafico;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        File f = new File(getFilesDir().toString() + "/tutorial.txt");
        // Without tutorial.txt no layout is set; TutorialActivity creates the file and restarts
        // this activity in a cleared task.
        if(!f.exists()){
            Intent in = new Intent(this, TutorialActivity.class);
            startActivity(in);
        }else
            setContentView(R.layout.activity_main);

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFE500'>Criptbook</font>"));

        setTipo();
        setGrafico();
    }

    public void resolver(View v){
        // Both values are re-read on each click, so switches changed in OpcionesActivity apply
        // without recreating this screen.
        setTipo();
        setGrafico();
        Intent in = new Intent(this, CripMenuActivity.class);
        in.putExtra("tipo", tipo);
        in.putExtra("grafico", grafico);
        startActivity(in);
    }

    public void tutorial(View v){
        setTipo();
        setGrafico();
        Intent in = new Intent(this, TutorialActivity.class);
        in.putExtra("tipo", tipo);
        in.putExtra("grafico", grafico);
        startActivity(in);
    }

    public void opciones(View v) {
        setTipo();
        setGrafico();
        Intent in = new Intent(this, OpcionesActivity.class);
        in.putExtra("tipo", tipo);
        in.putExtra("grafico", grafico);
        startActivity(in);
    }

    public void setTipo(){
        File f = new File(getFilesDir().toString() + "/modoRapido.txt");
        if(f.exists())
            tipo = "rapido";
        else
            tipo = "compatibilidad";
    }

    public void setGrafico(){
        File f = new File(getFilesDir().toString() + "/modoGrafico.txt");
        if(f.exists())
            grafico = "activado";
        else
            grafico = "desactivado";

    }
}
