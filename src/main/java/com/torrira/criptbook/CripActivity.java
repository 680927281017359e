/*
 * Runs one cryptogram puzzle. onCreate reads the phrase from the asset named in the intent,
 * numbers each distinct letter of ALFABETO by its first appearance, restores the player's saved
 * letters and records this puzzle as the last one opened. armarTablero and armarTeclado build the
 * board cells and the keys, and pintar redraws every cell from valores and seleccionado, the state
 * they all share. A cell click selects a number. poner can be reached from a key, the hint button
 * or the subclass's text field. It stores the letter and saves valores to guardar.txt. Once every
 * number is right, it adds numero to the pack's solved list and finishes.
 */
package com.torrira.criptbook;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Puzzle screen (modo rapido). Each distinct letter of the phrase gets a number in order of first
 * appearance; the player gives letters to numbers with the keys A..Z and Ñ.
 */
public class CripActivity extends AppCompatActivity {

    /**
     * Only these 27 upper-case letters become numbered cells; lower-case or accented letters,
     * digits and punctuation stay plain text on the board.
     */
    private static final String ALFABETO = "ABCDEFGHIJKLMNÑOPQRSTUVWXYZ";

    // letras.get(i) is the right letter of number i+1, and valores[i] the player's, '_' where none.
    private final List<Character> letras = new ArrayList<>();
    /**
     * One button per letter occurrence, so a number repeated in the phrase has several cells;
     * pintar walks this list.
     */
    private final List<Button> celdas = new ArrayList<>();
    /**
     * Same length as letras and indexed by number minus one; its string form is what goes to
     * guardar.txt.
     */
    private char[] valores;
    /**
     * A 1-based number; 0 means nothing is selected, and then poner does nothing.
     */
    private int seleccionado = 0;
    /**
     * Joined straight to file names below, so it must carry its own trailing separator for
     * progress.txt to land inside the pack folder, as the tests' pack1/progress.txt shows.
     */
    private String pack;
    private String numero;
    private String grafico;
    /**
     * Path under the files folder without the .txt ending, which poner adds.
     */
    private String guardar;
    private boolean tieneLupa;
    private Cmp cmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crip);

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFE500'>Criptbook</font>"));

        Intent intent = getIntent();
        pack = intent.getStringExtra("pack");
        numero = intent.getStringExtra("numero");
        grafico = intent.getStringExtra("grafico");
        guardar = intent.getStringExtra("guardar");
        tieneLupa = intent.getBooleanExtra("tienelupa", false);

        // A puzzle that can't be read leaves an empty phrase, so there is nothing to solve.
        String frase = "";
        // Only the first line of the asset is taken as the phrase.
        try (InputStreamReader isr = new InputStreamReader(getAssets().open(intent.getStringExtra("nombre")));
             BufferedReader reader = new BufferedReader(isr)) {
            String linea = reader.readLine();
            if (linea != null)
                frase = linea;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Numbering follows first appearance: EL QUE MADRUGA, DIOS LO AYUDA. gives E=1, L=2, Q=3,
        // U=4, M=5 and 13 numbers in all, with the repeated E and U keeping their first number.
        for (char c : frase.toCharArray())
            if (ALFABETO.indexOf(c) >= 0 && !letras.contains(c))
                letras.add(c);

        valores = new char[letras.size()];
        Arrays.fill(valores, '_');
        String guardados = intent.getStringExtra("valores");
        // Saved letters are copied by position. A shorter string leaves the rest as '_', extra
        // characters are ignored, and no character is checked.
        if (guardados != null)
            for (int i = 0; i < valores.length && i < guardados.length(); i++)
                valores[i] = guardados.charAt(i);

        // Makes the pack folder so that the progress and guardar.txt writes have a folder to go
        // into.
        new File(getFilesDir().toString() + "/" + pack).mkdirs();
        List<String> progreso = leerProgreso();
        escribirProgreso(progreso.size() > 0 ? progreso.get(0) : "resueltos:");

        // The board must exist before pintar, which only paints cells already in celdas.
        armarTablero(frase);
        armarTeclado(findViewById(R.id.teclado));
        pintar();

        // The last argument is true only in the CripActivityCompatibility subclass.
        cmp = new Cmp(this, "", false, this instanceof CripActivityCompatibility);
        cmp.conectar();
    }

    /**
     * One row per word: letters become buttons showing the player's letter over the number, and
     * any other character is plain text.
     */
    private void armarTablero(String frase) {
        LinearLayout tablero = findViewById(R.id.tablero);
        // Words are split on single spaces and each becomes its own row; two spaces in a row give
        // an empty row.
        for (String palabra : frase.split(" ")) {
            LinearLayout fila = new LinearLayout(this);
            for (char c : palabra.toCharArray()) {
                if (ALFABETO.indexOf(c) >= 0) {
                    // letras already holds every cell letter, so n runs from 1 to letras.size().
                    final int n = letras.indexOf(c) + 1;
                    Button celda = new Button(this);
                    celda.setTag(n);
                    celda.setMinWidth(0);
                    celda.setMinimumWidth(0);
                    // A click selects the number, and the repaint highlights every cell that
                    // shares it.
                    celda.setOnClickListener(v -> {
                        seleccionado = n;
                        pintar();
                    });
                    celdas.add(celda);
                    fila.addView(celda);
                } else {
                    TextView texto = new TextView(this);
                    texto.setText(String.valueOf(c));
                    fila.addView(texto);
                }
            }
            tablero.addView(fila);
        }
    }

    /**
     * Puts a key per letter, A..Z and Ñ, into the keyboard, seven to a row.
     */
    protected void armarTeclado(LinearLayout teclado) {
        LinearLayout fila = null;
        for (int i = 0; i < ALFABETO.length(); i++) {
            // A new row starts every seventh key, so 27 keys give rows of 7, 7, 7 and 6; since i
            // starts at 0, fila is set before its first use.
            if (i % 7 == 0) {
                fila = new LinearLayout(this);
                teclado.addView(fila);
            }
            final char letra = ALFABETO.charAt(i);
            Button tecla = new Button(this);
            tecla.setText(String.valueOf(letra));
            tecla.setMinWidth(0);
            tecla.setMinimumWidth(0);
            tecla.setOnClickListener(v -> poner(letra));
            // Zero width with weight 1 shares each row evenly among its keys.
            fila.addView(tecla, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Gives the letter to every cell of the selected number, saves, and finishes once every number
     * holds its right letter.
     */
    public void poner(char letra) {
        if (seleccionado == 0)
            return;
        // One slot changes every cell of the number at once, since all of them read the same
        // valores entry.
        valores[seleccionado - 1] = letra;
        pintar();
        // The save happens on every letter and before the check, so a wrong final letter is still
        // kept.
        escribir(guardar + ".txt", new String(valores));

        // Any number not yet holding its right letter, '_' included, stops here.
        for (int i = 0; i < valores.length; i++)
            if (valores[i] != letras.get(i))
                return;

        String resueltos = leerProgreso().get(0);
        // The list after the colon is split on commas, so resueltos:1,3, gives 1 and 3; numero is
        // appended with a trailing comma only if absent, so solving again adds no duplicate.
        if (!Arrays.asList(resueltos.substring(resueltos.indexOf(":") + 1).split(",")).contains(numero))
            resueltos = resueltos + numero + ",";
        escribirProgreso(resueltos);
        Toast.makeText(this, "¡Criptograma resuelto!", Toast.LENGTH_SHORT).show();
        finish();
    }

    private void pintar() {
        for (Button celda : celdas) {
            int n = (int) celda.getTag();
            // Each cell shows the player's letter over its number, such as E over 1, or _ when
            // unset.
            celda.setText(valores[n - 1] + "\n" + n);
            // In the grafico mode the selection shows as background color; otherwise it shows as
            // text color.
            if ("activado".equals(grafico))
                celda.setBackgroundColor(n == seleccionado ? Color.parseColor("#CC33FF") : Color.parseColor("#FF9800"));
            else
                celda.setTextColor(n == seleccionado ? Color.parseColor("#CC33FF") : Color.BLACK);
        }
    }

    public void lupa(View v) {
        // Without the hint, the button asks cmp to buy tienelupa. With it, the right letter goes
        // through poner, so a hint can complete and finish the puzzle. With no selection nothing
        // happens.
        if (!tieneLupa)
            cmp.compra("tienelupa");
        else if (seleccionado != 0)
            poner(letras.get(seleccionado - 1));
    }

    public void setTieneLupa(boolean tieneLupa) {
        this.tieneLupa = tieneLupa;
    }

    /**
     * Returns the lines of files/<pack>/progress.txt, empty when the file is missing.
     */
    private List<String> leerProgreso() {
        List<String> inf = new ArrayList<>();
        File file = new File(getFilesDir().toString() + "/" + pack + "progress.txt");
        if (file.exists()) {
            // A read error is printed, and the lines read so far are returned.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
                String str;
                while ((str = reader.readLine()) != null)
                    inf.add(str);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return inf;
    }

    /**
     * Writes the solved list and this puzzle as the last opened one.
     */
    private void escribirProgreso(String resueltos) {
        escribir(pack + "progress.txt", resueltos + "\nultimo:" + numero + "\n");
    }

    private void escribir(String archivo, String texto) {
        // FileOutputStream replaces the whole file; a failed write is only printed.
        try (FileOutputStream fos = new FileOutputStream(getFilesDir().toString() + "/" + archivo);
             OutputStreamWriter ow = new OutputStreamWriter(fos)) {
            ow.write(texto);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after destroy so it is released once.
        if (cmp != null) {
            cmp.destroy();
            cmp = null;
        }
    }
}
