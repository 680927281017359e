package com.torrira.criptbook;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Loading screen. After a short wait it forwards the pack and cript extras to a reader activity
 * chosen by "tipo", then closes itself.
 */
public class ChargingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging);

        if(getSupportActionBar() != null){
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFE500'>Criptbook</font>"));
        }

        // The wait and the file read run off the main thread so the loading layout can draw.
        new Thread(() -> {

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Intent intent = getIntent();
            String qpack = intent.getStringExtra("qpack");
            String qcript = intent.getStringExtra("qcript");
            String tipo = intent.getStringExtra("tipo");
            String grafico = intent.getStringExtra("grafico");
            boolean tienelupa = intent.getBooleanExtra("tienelupa", false);

            // This activity finishes before the reader starts, so it leaves the back stack and
            // Back from the reader does not return here.
            finish();

            Intent intent1;
            // Only "rapido" selects CripActivity. A null or any other value falls back to
            // CripActivityCompatibility.
            if(tipo != null) {
                if (tipo.equals("rapido")) {
                    intent1 = new Intent(getApplicationContext(), CripActivity.class);
                } else {
                    intent1 = new Intent(getApplicationContext(), CripActivityCompatibility.class);
                }
            } else {
                intent1 = new Intent(getApplicationContext(), CripActivityCompatibility.class);
            }
            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // nombre keeps a trailing slash. For example, qpack "pack2" and qcript "3" give
            // "pack2/cript3.txt", "pack2/criptdata3" and a read of "pack2/criptdata3.txt".
            String nombre = qpack + "/";
            String valores = complete(nombre, Integer.parseInt(qcript));
            intent1.putExtra("nombre", nombre + "cript" + qcript + ".txt");
            intent1.putExtra("pack", nombre);
            intent1.putExtra("valores", valores);
            intent1.putExtra("numero", qcript);
            intent1.putExtra("tienelupa", tienelupa);
            intent1.putExtra("grafico", grafico);
            intent1.putExtra("guardar", nombre + "criptdata" + qcript);

            startActivity(intent1);
        }).start();

    }

    /**
     * Reads <files dir>/<nombre>criptdata<numero>.txt and returns its lines joined with no
     * separator. Returns "" when the file is missing, unreadable or empty.
     */
    public String complete(String nombre, int numero){

        FileInputStream is = null;
        try{
            String completo = nombre + "criptdata" + numero + ".txt";
            is = new FileInputStream(getFilesDir().toString() + "/" + completo);
            try(InputStreamReader isr = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(isr)){
                StringBuilder sb = new StringBuilder();
                String linea;
                while((linea = reader.readLine()) != null){
                    // readLine strips line breaks, so the lines are concatenated directly.
                    sb.append(linea);
                }
                if(sb.length() > 0){
                    return sb.toString();
                }
            }
        }catch(FileNotFoundException r){
            r.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

}
