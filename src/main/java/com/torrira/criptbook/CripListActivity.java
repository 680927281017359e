/*
 * Shows up to twenty numbered buttons for one pack, colours them from that pack's saved progress
 * file, and passes the chosen button's number to ChargingActivity. The qpack extra picks both the
 * progress file and, for pack1, how many buttons are visible. tipo, grafico and tienelupa are read
 * once in onCreate and passed on unchanged. Colouring is redone in every onResume, so progress
 * saved by a later screen shows on return.
 */
package com.torrira.criptbook;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CripListActivity extends AppCompatActivity {

    private String tipo;
    private String grafico;
    private boolean tieneLupa;

    /**
     * Buttons are looked up as botoncript1 to botoncript20, so list position i holds button i+1.
     */
    private static final int cantBoton = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crip_list);

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFE500'>Criptbook</font>"));

        tipo = getIntent().getStringExtra("tipo");
        grafico = getIntent().getStringExtra("grafico");
        tieneLupa = getIntent().getBooleanExtra("tienelupa", false);

    }

    public void empezar(View v){
        String pack = getIntent().getStringExtra("qpack");

        Intent in = new Intent(this, ChargingActivity.class);
        in.putExtra("qpack", pack);
        // Button ids are botoncript plus a number, so substring(10) drops the ten-letter prefix:
        // botoncript7 gives "7".
        in.putExtra("qcript", getResources().getResourceEntryName(v.getId()).substring(10));
        in.putExtra("tipo", tipo);
        in.putExtra("grafico", grafico);
        in.putExtra("tienelupa", tieneLupa);

        startActivity(in);
    }

    @Override
    protected void onResume() {
        super.onResume();

        List<String> inf = leerS();

        List<Button> l = new ArrayList<>();
        for(int i = 1; i <= cantBoton; i++)
            l.add(findViewById(getResources().getIdentifier("botoncript" + i, "id", getPackageName())));

        // pack1 keeps only positions 0 to 4; the else branch sets positions 5 to 19 visible
        // explicitly.
        if("pack1".equals(getIntent().getStringExtra("qpack")))
            for(int i = 5;i<l.size();i++)
                l.get(i).setVisibility(View.GONE);
        else
            for(int i = 5;i<l.size();i++)
                l.get(i).setVisibility(View.VISIBLE);

        if(inf.size() > 0) {
            // The first line's text after its first colon is a comma list of 1-based button
            // numbers, so ":3,5" gives ["3","5"]; with no colon, indexOf gives -1 and the whole
            // line is used.
            String[] a = inf.get(0).substring(inf.get(0).indexOf(":") + 1).split(",");
            for(int i = 0; i < l.size(); i++)
                l.get(i).setBackgroundColor(Color.parseColor("#FF9800"));
            // The second line holds one 1-based number after its colon; ":4" recolours position 3.
            l.get(Integer.parseInt(inf.get(1).substring(inf.get(1).indexOf(":") + 1)) - 1).setBackgroundColor(Color.parseColor("#CC33FF"));
            if(a.length > 0)
                for(String s : a)
                    if(!s.equals("")) {
                        l.get(Integer.parseInt(s) - 1).setBackgroundColor(Color.parseColor("#C6FF1A"));
                    }
        }
    }

    /**
     * Returns every line of <files dir>/<qpack>/progress.txt in order; a missing file gives an
     * empty list, and a read error keeps the lines read before it.
     */
    public List<String> leerS(){
        String pack = getIntent().getStringExtra("qpack");

        List<String> inf = new ArrayList<>();
        File file = new File(getFilesDir().toString() + "/" + pack + "/progress.txt");
        if (file.exists()) {
            try (FileInputStream is = new FileInputStream(file); InputStreamReader isr = new InputStreamReader(is);
                 BufferedReader reader = new BufferedReader(isr);) {
                String str;
                while ((str = reader.readLine()) != null) {
                    inf.add(str);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return inf;
    }
}
