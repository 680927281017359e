/*
 * Drives the puzzle screens on pack1's first puzzle, reached the way the app reaches them, and
 * checks both what the player sees and what lands in the pack files. The tests cover solving in
 * full from the main menu, restoring saved letters, the hint button bought or not, typing in the
 * compatibility mode and the graphic highlight.
 */
package com.torrira.criptbook;

import static com.torrira.criptbook.Pasos.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The puzzle screens, opened through ChargingActivity for pack1's "EL QUE MADRUGA, DIOS LO AYUDA.". */
@RunWith(RobolectricTestRunner.class)
public class CripActivityTest {

    /**
     * The right letters of numbers 1 to 13, in order of first appearance in the phrase.
     */
    private static final String SOLUCION = "ELQUMADRGIOSY";

    /**
     * ChargingActivity picks the screen and hands over the saved letters, and seguir follows it
     * into the puzzle; tipo rapido gives CripActivity and compatibilidad gives the subclass.
     */
    private static Activity abrirPuzzle(String tipo, String grafico, boolean tieneLupa) throws Exception {
        return seguir(abrir(ChargingActivity.class, new Intent().putExtra("qpack", "pack1").putExtra("qcript", "1")
                .putExtra("tipo", tipo).putExtra("grafico", grafico).putExtra("tienelupa", tieneLupa)));
    }

    /**
     * Selects the number by its first cell, then taps the on-screen key, which exists only in the
     * rapido layout.
     */
    private static void poner(Activity a, int n, char letra) {
        celdas(a, n).get(0).performClick();
        tecla(a, letra);
    }

    @Test
    public void resolverDesdeElMenuLoPintaVerde() throws Exception {
        escribir("tutorial.txt", "");
        escribir("modoRapido.txt", "");
        MainActivity main = abrir(MainActivity.class, null);
        main.findViewById(R.id.resolver).performClick();
        Activity menu = seguir(main);
        boton(menu, "pack1").performClick();
        CripListActivity lista = (CripListActivity) seguir(menu);
        boton(lista, "botoncript1").performClick();
        Activity crip = seguir(seguir(lista));
        assertEquals(CripActivity.class, crip.getClass());

        // Numbers 1 to 12 get their right letters, so only the last one decides.
        for (int n = 1; n < SOLUCION.length(); n++)
            poner(crip, n, SOLUCION.charAt(n - 1));
        // A wrong thirteenth letter leaves the screen open, yet the save already holds it.
        poner(crip, SOLUCION.length(), 'X');
        assertFalse(crip.isFinishing());
        assertEquals("ELQUMADRGIOSX", leer("pack1/criptdata1.txt"));

        poner(crip, SOLUCION.length(), 'Y');
        assertTrue(crip.isFinishing());
        assertEquals("¡Criptograma resuelto!", ShadowToast.getTextOfLatestToast());
        assertEquals(SOLUCION, leer("pack1/criptdata1.txt"));
        // Solving wrote the number into the solved list and kept ultimo at 1.
        assertEquals("resueltos:1,\nultimo:1\n", leer("pack1/progress.txt"));

        // Calling onResume by hand makes the list repaint from progress.
        lista.onResume();
        assertEquals(0xFFC6FF1A, fondo(boton(lista, "botoncript1")));
    }

    @Test
    public void valoresGuardadosSeMuestranYUltimoSeEscribe() throws Exception {
        // Saved EL fills numbers 1 and 2, and number 3 stays empty.
        escribir("pack1/criptdata1.txt", "EL");
        escribir("pack1/progress.txt", "resueltos:2,\nultimo:2\n");
        Activity crip = abrirPuzzle("rapido", "desactivado", false);
        for (Button celda : celdas(crip, 1))
            assertEquals("E\n1", celda.getText().toString());
        assertEquals("L\n2", celdas(crip, 2).get(0).getText().toString());
        assertEquals("_\n3", celdas(crip, 3).get(0).getText().toString());
        // Opening puzzle 1 moves ultimo from 2 to 1 and keeps the solved list.
        assertEquals("resueltos:2,\nultimo:1\n", leer("pack1/progress.txt"));
    }

    @Test
    public void lupaSinCompraYConCompra() throws Exception {
        // Without the hint, the click goes to the purchase, which fails with no grant, so number 3
        // stays empty; with tienelupa true, the right letter Q appears.
        Activity crip = abrirPuzzle("rapido", "desactivado", false);
        celdas(crip, 3).get(0).performClick();
        crip.findViewById(R.id.lupa).performClick();
        assertEquals("Intenta de nuevo.", ShadowToast.getTextOfLatestToast());
        assertEquals("_\n3", celdas(crip, 3).get(0).getText().toString());

        crip = abrirPuzzle("rapido", "desactivado", true);
        celdas(crip, 3).get(0).performClick();
        crip.findViewById(R.id.lupa).performClick();
        assertEquals("Q\n3", celdas(crip, 3).get(0).getText().toString());
    }

    @Test
    public void lupaCompradaDaLaLetra() throws Exception {
        // After the grant, the first click buys and the second gives M for number 5.
        BillingClient.grantPurchase(RuntimeEnvironment.getApplication(), "tienelupa");
        Activity crip = abrirPuzzle("compatibilidad", "desactivado", false);
        celdas(crip, 5).get(0).performClick();
        crip.findViewById(R.id.lupa).performClick();
        crip.findViewById(R.id.lupa).performClick();
        assertEquals("M\n5", celdas(crip, 5).get(0).getText().toString());
    }

    @Test
    public void compatibilidadEscribeConElTecladoDelEquipo() throws Exception {
        Activity crip = abrirPuzzle("compatibilidad", "desactivado", false);
        assertEquals(CripActivityCompatibility.class, crip.getClass());
        // A lower-case e typed in the field lands as E in both cells of number 1, since E appears
        // twice in the phrase.
        celdas(crip, 1).get(0).performClick();
        ((EditText) ((LinearLayout) crip.findViewById(R.id.teclado)).getChildAt(0)).setText("e");
        assertEquals(2, celdas(crip, 1).size());
        for (Button celda : celdas(crip, 1))
            assertEquals("E\n1", celda.getText().toString());
        assertEquals("E", leer("pack1/criptdata1.txt").substring(0, 1));
    }

    @Test
    public void modoGraficoPintaElNumeroElegido() throws Exception {
        // In the grafico mode the chosen number's cells turn purple while the others stay orange.
        Activity crip = abrirPuzzle("rapido", "activado", false);
        celdas(crip, 6).get(0).performClick();
        for (Button celda : celdas(crip, 6))
            assertEquals(0xFFCC33FF, fondo(celda));
        assertEquals(0xFFFF9800, fondo(celdas(crip, 1).get(0)));
    }
}
