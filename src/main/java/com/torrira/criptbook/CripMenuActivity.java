/*
 * Shows ten pack buttons, pack2 to pack11, each starting gray with a COMPRAR prefix, and opens
 * CripListActivity for a pack whose button no longer carries that prefix. Prefixed buttons send
 * their tag to the Cmp object; others save their tag as lop in LO.txt before opening the list.
 * iniciarCmp builds the Cmp object, and it is destroyed and set to null before leaving, on back
 * and in onDestroy, so onResume and cargar rebuild it whenever it is null.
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class CripMenuActivity extends AppCompatActivity {

    /**
     * Holds pack2 to pack11 in order; filled once in onCreate.
     */
    private final List<Button> lista = new ArrayList<>();
    private String tipo;
    private String grafico;
    private String lop;
    /**
     * Changed only through setTieneLupa and forwarded as the tienelupa extra in cargar; false
     * until then.
     */
    private boolean tieneLupa = false;
    private Cmp cmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crip_menu);

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFE500'>Criptbook</font>"));

        tipo = getIntent().getStringExtra("tipo");
        grafico = getIntent().getStringExtra("grafico");

        File file = new File(getFilesDir().toString() + "/LO.txt");
        lop = "";
        if (file.exists()) {
            try (FileInputStream is = new FileInputStream(file); InputStreamReader isr = new InputStreamReader(is);
                 BufferedReader reader = new BufferedReader(isr)) {
                // Only the first line is kept; for an empty file readLine returns null, so lop
                // becomes null rather than empty.
                lop = reader.readLine();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        lista.clear();
        for(int i = 2; i <= 11;i++)
            lista.add(findViewById(getResources().getIdentifier("pack" + i, "id", getPackageName())));

        for(int i = 0; i < lista.size(); i++) {
            lista.get(i).setBackgroundColor(Color.GRAY);


            // The prefix is added only when missing, so it never appears twice on one button.
            if(!lista.get(i).getText().toString().contains("COMPRAR")) {
                lista.get(i).setText("COMPRAR ($)\n" + lista.get(i).getText());
            }
            lista.get(i).setEnabled(true);
        }
        iniciarCmp();
    }

    /**
     * The Cmp object gets the current lop and a cambiarColor call for pack1 before conectar is
     * called.
     */
    public void iniciarCmp(){
        cmp = new Cmp(this, "", true, false);
        cmp.setLop(lop);
        cmp.cambiarColor("pack1");
        cmp.conectar();
    }

    public void cargar(View v){
        if(cmp == null)
            iniciarCmp();
        if(((Button) v).getText().toString().contains("COMPRAR"))
            cmp.compra(v.getTag().toString());
        else {
            // FileOutputStream without append overwrites LO.txt, so it holds only the latest tag.
            try (FileOutputStream fos = new FileOutputStream(getFilesDir().toString() + "/LO.txt");
                 OutputStreamWriter ow = new OutputStreamWriter(fos)){
                ow.write(String.valueOf(v.getTag()));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            lop = String.valueOf(v.getTag());
            cmp.setLop(String.valueOf(v.getTag()));
            Intent in = new Intent(this, CripListActivity.class);

            // The button's id entry name, for example pack3, becomes qpack, which CripListActivity
            // uses as the folder of its progress file.
            in.putExtra("qpack", getResources().getResourceEntryName(v.getId()));
            in.putExtra("tipo", tipo);
            in.putExtra("grafico", grafico);
            in.putExtra("tienelupa", tieneLupa);

            // The Cmp object is released before leaving; onResume rebuilds it on return.
            if(cmp != null) {
                cmp.destroy();
                cmp = null;
            }
            startActivity(in);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(cmp == null)
            iniciarCmp();

        if(lista.size() != 0)
            for(int i = 0; i < lista.size(); i++) {
                // COMPRA is contained in COMPRAR, so only buttons that lost the purchase prefix
                // get cambiarColor with their tag.
                if (!lista.get(i).getText().toString().contains("COMPRA"))
                    cmp.cambiarColor(lista.get(i).getTag().toString());
            }
    }

    @Override
    public void onBackPressed() {
        if(cmp != null) {
            cmp.destroy();
            cmp = null;
        }
        super.onBackPressed();
    }

    public void setTieneLupa(boolean tieneLupa) {
        this.tieneLupa = tieneLupa;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(cmp != null) {
            cmp.destroy();
            cmp = null;
        }
    }
}
