/*
 * Shows two switches for fast mode and graphics mode and stores each setting only as the presence
 * or absence of a marker file, modoRapido.txt or modoGrafico.txt, which MainActivity checks when
 * building its extras.
 */
package com.torrira.criptbook;

import android.os.Bundle;
import android.text.Html;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import java.io.File;
import java.io.IOException;

public class OpcionesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opciones);

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFE500'>Criptbook</font>"));

        Bundle e = getIntent().getExtras();
        String tipo;
        String grafico;
        // No extras at all gives empty strings, while a missing key gives null; the two cases
        // differ for switch4 below.
        if (e != null) {
            tipo = e.getString("tipo");
            grafico = e.getString("grafico");
        }else {
            tipo = "";
            grafico = "";
        }
        if(tipo != null)
            if(tipo.equals("rapido"))
                ((SwitchCompat)findViewById(R.id.switch3)).setChecked(true);
            else
                ((SwitchCompat)findViewById(R.id.switch3)).setChecked(false);
        else
            ((SwitchCompat)findViewById(R.id.switch3)).setChecked(false);

        // switch4 is on unless grafico is desactivado or null, so a launch without extras ("")
        // turns it on; switch3 is on only for rapido.
        if(grafico != null)
            if(grafico.equals("desactivado"))
                ((SwitchCompat)findViewById(R.id.switch4)).setChecked(false);
            else
                ((SwitchCompat)findViewById(R.id.switch4)).setChecked(true);
        else
            ((SwitchCompat)findViewById(R.id.switch4)).setChecked(false);

        ((SwitchCompat)findViewById(R.id.switch3)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The listeners are attached after the setChecked calls above, so restoring the
            // initial state creates or deletes no file; each later toggle does.
            File f = new File(getFilesDir().toString() + "/modoRapido.txt");
            if(isChecked)
                try {
                    // createNewFile returns false and changes nothing if the marker already
                    // exists.
                    f.createNewFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            else
                if(f.exists())
                    f.delete();
        });

        ((SwitchCompat)findViewById(R.id.switch4)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            File f = new File(getFilesDir().toString() + "/modoGrafico.txt");
            if(isChecked)
                try {
                    f.createNewFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            else
                if(f.exists())
                    f.delete();
        });
    }
}
