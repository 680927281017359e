/*
 * Steps through six tutorial images with back and forward buttons. Finishing or skipping creates
 * tutorial.txt, which makes MainActivity stop opening this screen, and then starts MainActivity in
 * a new, cleared task. The step index cont is the only state; pressing back asks before closing
 * the whole task.
 */
package com.torrira.criptbook;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;

public class TutorialActivity extends AppCompatActivity {
    /**
     * -1 before the first forward tap, then 0 to 5 for the six images.
     */
    private int cont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFE500'>Criptbook</font>"));

        cont = -1;
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle("Advertencia");
        b.setMessage("¿Estás seguro/a de que deseas salir?");
        // finishAffinity closes every activity in this task, not only the tutorial; No just
        // dismisses the dialog.
        b.setPositiveButton("Sí", (dialogInterface, i) -> finishAffinity());
        b.setNegativeButton("No", (dialogInterface, i) -> {

        });
        b.show();
    }

    public void comenzar(View view){
        // button8 steps back but not below 0; from -1 it stays -1, no branch below matches and
        // nothing changes. Any other view steps forward and shows the image.
        if(findViewById(R.id.button8).equals(view)) {
            if (cont > 0)
                cont--;
        }else{
            findViewById(R.id.imageView).setVisibility(View.VISIBLE);
            cont++;
        }

        if(cont == 0) {
            findViewById(R.id.textView2).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.imageView)).setImageResource(R.drawable.primera);
        } else if(cont == 1) {
            ((ImageView) findViewById(R.id.imageView)).setImageResource(R.drawable.segunda);
        } else if(cont == 2) {
            ((ImageView) findViewById(R.id.imageView)).setImageResource(R.drawable.tercera);
        } else if(cont == 3) {
            ((ImageView) findViewById(R.id.imageView)).setImageResource(R.drawable.cuarta);
        }else if(cont == 4) {
            ((ImageView) findViewById(R.id.imageView)).setImageResource(R.drawable.quinta);
        }else if(cont == 5) {
            ((ImageView) findViewById(R.id.imageView)).setImageResource(R.drawable.sexta);
        }else if(cont >= 6) {
            // A tap past the sixth image ends the tutorial; cont is set back to 5 so another
            // forward tap reaches this branch again.
            findViewById(R.id.imageView).setVisibility(View.INVISIBLE);
            cont = 5;
            try {
                (new File(getFilesDir().toString() + "/tutorial.txt")).createNewFile();
                Intent in = new Intent(this, MainActivity.class);
                // A fresh main screen replaces the whole task, the tutorial and any main screen below it.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the tutorial done without showing the images and replaces the task with MainActivity,
     * as the last step does.
     */
    public void saltear(View v){
        try {
            (new File(getFilesDir().toString() + "/tutorial.txt")).createNewFile();
            Intent in = new Intent(this, MainActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
