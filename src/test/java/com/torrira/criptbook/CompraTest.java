/*
 * Checks buying a pack from CripMenuActivity through the BillingClient built here, which cancels
 * any product a test has not granted. An ungranted pack2 stays for sale and opens nothing. A
 * granted pack3 shows as bought at once, still does so in a newly opened menu, and from there
 * opens CripListActivity.
 */
package com.torrira.criptbook;

import static com.torrira.criptbook.Pasos.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Packs bought through Cmp from the pack menu, against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CompraTest {

    @Test
    public void compraSinPagoQuedaEnVenta() throws Exception {
        CripMenuActivity m = abrir(CripMenuActivity.class, null);
        boton(m, "pack2").performClick();
        assertEquals("Intenta de nuevo.", ShadowToast.getTextOfLatestToast());
        assertEquals("COMPRAR ($)\nPack 2", boton(m, "pack2").getText().toString());
        assertNull(siguiente(m));
    }

    @Test
    public void compraConcedidaAbreElPack() throws Exception {
        // Granting before the click makes the purchase flow succeed.
        BillingClient.grantPurchase(RuntimeEnvironment.getApplication(), "pack3");
        CripMenuActivity m = abrir(CripMenuActivity.class, null);
        boton(m, "pack3").performClick();
        assertEquals("Pack 3\nAdquirido", boton(m, "pack3").getText().toString());

        m = abrir(CripMenuActivity.class, null);
        Button pack3 = boton(m, "pack3");
        assertEquals("Pack 3\nAdquirido", pack3.getText().toString());
        pack3.performClick();
        Intent in = siguiente(m);
        assertEquals(CripListActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("pack3", in.getStringExtra("qpack"));
    }
}
