/*
 * Walks the screens before a puzzle and checks the intents they start and the marker files they
 * read or write in the files folder. Without tutorial.txt the app opens the tutorial.
 * modoRapido.txt and modoGrafico.txt, made or deleted by the options switches, decide the tipo and
 * grafico extras passed on. The pack and list screens paint buttons from progress.txt and pass
 * qpack and qcript to ChargingActivity, which picks the puzzle screen and reads the saved letters.
 */
package com.torrira.criptbook;

import static com.torrira.criptbook.Pasos.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screens before the puzzle, followed as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class NavegacionTest {

    @Test
    public void primeraVezTutorialLuegoMenuConModos() throws Exception {
        MainActivity main = abrir(MainActivity.class, null);
        // There is no tutorial.txt yet, so the first screen started is the tutorial.
        assertEquals(TutorialActivity.class.getName(), siguiente(main).getComponent().getClassName());

        // Empty marker files are enough.
        escribir("tutorial.txt", "");
        escribir("modoRapido.txt", "");
        main = abrir(MainActivity.class, null);
        main.findViewById(R.id.resolver).performClick();
        Intent in = siguiente(main);
        assertEquals(CripMenuActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("rapido", in.getStringExtra("tipo"));
        // There is no modoGrafico.txt, so grafico comes out desactivado.
        assertEquals("desactivado", in.getStringExtra("grafico"));
    }

    @Test
    public void tutorialRecorreSeisImagenesYTermina() throws Exception {
        TutorialActivity t = abrir(TutorialActivity.class, null);
        ImageView imagen = t.findViewById(R.id.imageView);
        // Six forward clicks end on the sixth image without leaving, and one back click returns to
        // the fifth.
        for (int i = 0; i < 6; i++)
            t.findViewById(R.id.button9).performClick();
        assertEquals(R.drawable.sexta, shadowOf(imagen.getDrawable()).getCreatedFromResId());
        t.findViewById(R.id.button8).performClick();
        assertEquals(R.drawable.quinta, shadowOf(imagen.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, t.findViewById(R.id.textView2).getVisibility());
        // Still no new screen while images remain.
        assertNull(siguiente(t));

        // Two more forward clicks pass the last image and end the tutorial, which writes
        // tutorial.txt and restarts MainActivity with the task cleared.
        t.findViewById(R.id.button9).performClick();
        t.findViewById(R.id.button9).performClick();
        assertTrue(archivo("tutorial.txt").exists());
        Intent in = siguiente(t);
        assertEquals(MainActivity.class.getName(), in.getComponent().getClassName());
        // The mask checks only that FLAG_ACTIVITY_CLEAR_TASK is among the flags.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, in.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Test
    public void saltearTerminaElTutorial() throws Exception {
        TutorialActivity t = abrir(TutorialActivity.class, null);
        t.findViewById(R.id.saltear).performClick();
        assertTrue(archivo("tutorial.txt").exists());
        Intent in = siguiente(t);
        assertEquals(MainActivity.class.getName(), in.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, in.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Test
    public void opcionesCreanYBorranLosModos() {
        // The switches start from the extras, so compatibilidad and desactivado leave both off;
        // turning them on and off creates and deletes the two marker files.
        OpcionesActivity o = abrir(OpcionesActivity.class, new Intent().putExtra("tipo", "compatibilidad")
                .putExtra("grafico", "desactivado"));
        SwitchCompat rapido = o.findViewById(R.id.switch3);
        SwitchCompat grafico = o.findViewById(R.id.switch4);
        assertFalse(rapido.isChecked() || grafico.isChecked());
        rapido.setChecked(true);
        grafico.setChecked(true);
        assertTrue(archivo("modoRapido.txt").exists() && archivo("modoGrafico.txt").exists());
        rapido.setChecked(false);
        grafico.setChecked(false);
        assertFalse(archivo("modoRapido.txt").exists() || archivo("modoGrafico.txt").exists());
    }

    @Test
    public void menuAbrePack1YOfreceLosDemas() throws Exception {
        CripMenuActivity m = abrir(CripMenuActivity.class, new Intent().putExtra("tipo", "rapido"));
        // Packs 2 to 11 start for sale, while pack1 opens at once and is written to LO.txt.
        for (int i = 2; i <= 11; i++)
            assertEquals("COMPRAR ($)\nPack " + i, boton(m, "pack" + i).getText().toString());
        boton(m, "pack1").performClick();
        assertEquals("pack1", leer("LO.txt"));
        Intent in = siguiente(m);
        assertEquals(CripListActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("pack1", in.getStringExtra("qpack"));
        assertEquals("rapido", in.getStringExtra("tipo"));
    }

    @Test
    public void menuPintaPack1SegunProgreso() throws Exception {
        // With pack1 as the last opened pack, four solved puzzles paint it purple and five paint
        // it green.
        escribir("LO.txt", "pack1");
        escribir("pack1/progress.txt", "resueltos:1,2,3,4,\nultimo:4");
        CripMenuActivity m = abrir(CripMenuActivity.class, null);
        assertEquals(0xFFCC33FF, fondo(boton(m, "pack1")));

        escribir("pack1/progress.txt", "resueltos:1,2,3,4,5,\nultimo:5");
        m = abrir(CripMenuActivity.class, null);
        assertEquals(0xFFC6FF1A, fondo(boton(m, "pack1")));
    }

    @Test
    public void listaMuestraCincoPintaProgresoYAbreCarga() throws Exception {
        // Puzzles 1 and 3 are solved and 2 was opened last, so the solved ones are green, the last
        // purple and the rest orange; only five buttons are shown.
        escribir("pack1/progress.txt", "resueltos:1,3,\nultimo:2");
        CripListActivity l = abrir(CripListActivity.class, new Intent().putExtra("qpack", "pack1")
                .putExtra("tipo", "rapido"));
        assertEquals(View.VISIBLE, boton(l, "botoncript5").getVisibility());
        assertEquals(View.GONE, boton(l, "botoncript6").getVisibility());
        assertEquals(0xFFC6FF1A, fondo(boton(l, "botoncript1")));
        assertEquals(0xFFCC33FF, fondo(boton(l, "botoncript2")));
        assertEquals(0xFFC6FF1A, fondo(boton(l, "botoncript3")));
        assertEquals(0xFFFF9800, fondo(boton(l, "botoncript4")));

        boton(l, "botoncript4").performClick();
        Intent in = siguiente(l);
        assertEquals(ChargingActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("pack1", in.getStringExtra("qpack"));
        assertEquals("4", in.getStringExtra("qcript"));
    }

    @Test
    public void cargaEligePantallaYLeeValores() throws Exception {
        // With tipo rapido, the saved EL_ passes as valores along with the asset and save paths;
        // without tipo and with no save file for puzzle 3, the compatibility screen gets an empty
        // valores.
        escribir("pack1/criptdata2.txt", "EL_");
        Intent carga = new Intent().putExtra("qpack", "pack1").putExtra("qcript", "2");
        Intent in = siguiente(abrir(ChargingActivity.class, new Intent(carga).putExtra("tipo", "rapido")));
        assertEquals(CripActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("EL_", in.getStringExtra("valores"));
        assertEquals("pack1/cript2.txt", in.getStringExtra("nombre"));
        assertEquals("pack1/criptdata2", in.getStringExtra("guardar"));

        in = siguiente(abrir(ChargingActivity.class, new Intent(carga).putExtra("qcript", "3")));
        assertEquals(CripActivityCompatibility.class.getName(), in.getComponent().getClassName());
        assertEquals("", in.getStringExtra("valores"));
    }
}
