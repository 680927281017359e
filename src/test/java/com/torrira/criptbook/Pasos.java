/*
 * Helpers for the Robolectric tests. abrir builds an activity through create, start and resume,
 * siguiente waits for the intent it starts, and seguir opens that intent's screen, so tests chain
 * screens as the app does. The other helpers find views by id name or by cell tag, read background
 * colors, and read or write files in the application's files folder.
 */
package com.torrira.criptbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Steps the tests share: follow the screens as the app starts them, and read or write its files. */
final class Pasos {

    private Pasos() { }

    static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    /** The next screen that a started, waiting up to three seconds for ChargingActivity's thread. */
    static Intent siguiente(Activity a) throws InterruptedException {
        Intent in = null;
        // Each round runs pending main-looper work, then sleeps 50 ms if nothing started; 60
        // rounds make the three seconds, and null comes back if nothing starts.
        // getNextStartedActivity removes the intent, so a second call sees the next one.
        for (int i = 0; i < 60 && in == null; i++) {
            ShadowLooper.idleMainLooper();
            in = shadowOf(a).getNextStartedActivity();
            if (in == null)
                Thread.sleep(50);
        }
        return in;
    }

    static Activity seguir(Activity a) throws Exception {
        Intent in = siguiente(a);
        // Throws if nothing was started, since in is then null.
        return abrir(Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in);
    }

    static Button boton(Activity a, String id) {
        // Ids are looked up by name at run time, such as botoncript1 or pack2.
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    static int fondo(View v) {
        // Works only for views whose background is a plain ColorDrawable; the int is ARGB, such as
        // 0xFFCC33FF.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    static File archivo(String nombre) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), nombre);
    }

    static void escribir(String nombre, String texto) throws IOException {
        // Parent folders are made first, so names like pack1/progress.txt work.
        archivo(nombre).getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(archivo(nombre))) {
            w.write(texto);
        }
    }

    static String leer(String nombre) throws IOException {
        return new String(Files.readAllBytes(archivo(nombre).toPath()));
    }

    /** Every board cell of number n. */
    static List<Button> celdas(Activity a, int n) {
        List<Button> celdas = new ArrayList<>();
        ViewGroup tablero = a.findViewById(R.id.tablero);
        for (int i = 0; i < tablero.getChildCount(); i++) {
            ViewGroup fila = (ViewGroup) tablero.getChildAt(i);
            for (int j = 0; j < fila.getChildCount(); j++) {
                View v = fila.getChildAt(j);
                // Comparing the tag as an Integer skips text views and untagged views.
                if (Integer.valueOf(n).equals(v.getTag()))
                    celdas.add((Button) v);
            }
        }
        return celdas;
    }

    /**
     * Clicks each key whose text is the letter; it expects rows of buttons, as in the rapido
     * keyboard.
     */
    static void tecla(Activity a, char letra) {
        ViewGroup teclado = a.findViewById(R.id.teclado);
        for (int i = 0; i < teclado.getChildCount(); i++) {
            ViewGroup fila = (ViewGroup) teclado.getChildAt(i);
            for (int j = 0; j < fila.getChildCount(); j++)
                if (((Button) fila.getChildAt(j)).getText().toString().equals(String.valueOf(letra)))
                    fila.getChildAt(j).performClick();
        }
    }
}
